/*
 * Converts a string to and from an encrypted, Base64-encoded byte form for JAXB. marshal draws a
 * random 16-byte salt and derives an AES key from an HMAC-SHA256 over the salt and PSW. It then
 * encrypts with AES/CBC, using the salt as IV, and returns the Base64 of salt followed by
 * ciphertext. unmarshal splits the same layout and reverses each step, so both methods must derive
 * the key identically or stored values stop decrypting.
 */
package cz.tordara.api_plus.service.config.adapter;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PasswordAdapter extends XmlAdapter<byte[], String> {

	private static final Logger logger = LoggerFactory.getLogger(PasswordAdapter.class);
	
	/**
	 * Serves both as the HMAC key and as the HMAC message; changing it makes every previously
	 * stored value unreadable.
	 */
	private static final byte[] PSW = new byte[] { 0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07,
			0x08, 0x09, 0x0A, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F };
	
	@Override
	public byte[] marshal(String v) throws Exception {
		if (v == null) return null;
		try {
			
		    // A fresh salt per call means the same password marshals to different output each
		    // time.
		    byte[] salt = new byte[16];;
			
		    SecureRandom rnd = new SecureRandom();
		    rnd.nextBytes(salt);
		    
		    //HMAC-SHA256 heslo jako content-key
		    SecretKeySpec macKeySpec = new SecretKeySpec(PSW, "HmacSHA256");
		    Mac mac = Mac.getInstance("HmacSHA256");
		    mac.init(macKeySpec);
		    mac.update(salt);
		    
		    byte[] macOfKey = mac.doFinal(PSW);
		    
		    //připravíme si 16-bytový klíč z části HMAC
		    byte[] macOfKeyShort = new byte[16];
		    // Takes bytes 13 to 28 of the 32-byte HMAC as the 16-byte AES key; unmarshal must use
		    // the same range.
		    for(int i=13; i < 29; i++){
		    	macOfKeyShort[i-13] = macOfKey[i];
		    }
		    
		    SecretKey secretKey = new SecretKeySpec(macOfKeyShort, "AES");
		    IvParameterSpec iv = new IvParameterSpec(salt);
		    
		    // šifra
		    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
		    cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
		    
		    //zašifrujeme heslo
		    byte[] sourceData = v.getBytes();
		    byte[] encrypted = cipher.doFinal(sourceData);
		    
		    //dame dohromady salt a šifrovaná data v jednom poli
		    byte[] concatenated = new byte[salt.length + encrypted.length];
		    System.arraycopy(salt,0,concatenated,0,salt.length);
		    System.arraycopy(encrypted,0,concatenated,salt.length,encrypted.length);
		    
		    //převedeme do base64
		    return Base64.encodeBase64(concatenated);
	    } catch (Exception e) {
	    	// Logs and rethrows, so the JAXB caller still sees the failure.
	    	logger.error("Šifrování selhalo", e);
	        throw e;
	    }
	}

	@Override
	public String unmarshal(byte[] v) throws Exception {
		if (v == null) return null;
		try {
			//zrusime base64 a rozdelíme si sůl a zašifrovaná data
			byte[] source = Base64.decodeBase64(v);
			byte[] salt = new byte[16];
			// Decoded input shorter than 16 bytes gives a negative array size here and throws.
			byte[] sourceEncrypted = new byte[source.length-16];
			
			for(int i = 0; i < source.length; i++){
				if(i < 16){
					salt[i]=source[i];
				}else{
					sourceEncrypted[i-16]=source[i];
				}
			}
			
			//HMAC-SHA256 heslo jako content-key
		    SecretKeySpec macKeySpec = new SecretKeySpec(PSW, "HmacSHA256");
		    Mac mac = Mac.getInstance("HmacSHA256");
		    mac.init(macKeySpec);
		    mac.update(salt);
		    
		    byte[] macOfKey = mac.doFinal(PSW);
		    
		    //připravíme si 16-bytový klíč z části HMAC
		    byte[] macOfKeyShort = new byte[16];
		    for(int i=13; i < 29; i++){
		    	macOfKeyShort[i-13] = macOfKey[i];
		    }
			// Create the key 
			SecretKey secretKey = new SecretKeySpec(macOfKeyShort, "AES");
			IvParameterSpec iv = new IvParameterSpec(salt);
	 
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
			cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
	 
			//dešifrujeme a vracíme heslo
			return new String(cipher.doFinal(sourceEncrypted));
	    } catch (Exception e) {
	    	logger.error("Dešifrování selhalo", e);
	        throw e;
	    }
	}

}
