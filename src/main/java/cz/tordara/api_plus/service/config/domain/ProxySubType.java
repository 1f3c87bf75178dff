/*
 * Lists proxy subtypes with their XML values.
 */
package cz.tordara.api_plus.service.config.domain;

import javax.xml.bind.annotation.XmlEnumValue;

public enum ProxySubType {
	@XmlEnumValue(value="http")
	HTTP,
	@XmlEnumValue(value="socks")
	SOCKS,
	@XmlEnumValue(value="socks auth")
	SOCKS_AUTH;
	
	
	/**
	 * Exact, case-sensitive match on constant names, e.g. SOCKS_AUTH matches but the XML value
	 * socks auth does not; otherwise returns null.
	 */
	public static ProxySubType getProxySubType(String proxySubType){
		for(ProxySubType p:ProxySubType.values()){
			if(p.toString().equals(proxySubType)){
				return p;
			}
		}
		return null;
	}
}
