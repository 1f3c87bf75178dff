/*
 * Maps the HTTP statuses this code recognizes to enum constants, each holding its numeric code and
 * a description read from the messages/Messages bundle when the enum class is initialized.
 * findHttpResponseCode turns a raw status back into a constant.
 */
package cz.tordara.api_plus.service.connection.constant;

import java.util.ResourceBundle;

import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * HTTP response kody, ktere server vraci.
 * 
 * 
 */
@XmlType
public enum HttpResponseCode {

 @XmlEnumValue("OK")
 OK (200, "httpResponseCode.200"),
 @XmlEnumValue("NOT FOUND")
 NOT_FOUND  (404, "httpResponseCode.404"),
 @XmlEnumValue("CONFLICT")
 CONFLICT (409, "httpResponseCode.409"),
 @XmlEnumValue("INTERNAL SERVER ERROR")
 INTERNAL_SERVER_ERROR (500, "httpResponseCode.500"),
 @XmlEnumValue("LIMIT_EXCEEDED")
 LIMIT_EXCEEDED (413, "httpResponseCode.413");
 
 private Integer code;
 private String description;
 private ResourceBundle i18n; 
 
 /**
  * The bundle key is resolved once here, so a missing key stops the whole enum from initializing
  * rather than failing at a later getDescription call.
  */
 HttpResponseCode(Integer code, String description) {
  i18n = ResourceBundle.getBundle("messages/Messages");
  this.code = code;
  this.description = i18n.getString(description);
 }
 
 public Integer getCode() {
  return code;
 }
 
 public String getDescription() {
  return description;
 }
 
 /**
  * Scans values() in order, so 413 yields LIMIT_EXCEEDED, while 302 or a null code yields null;
  * callers must handle unlisted codes.
  */
 public static HttpResponseCode findHttpResponseCode(Integer code) {
  for (HttpResponseCode responseCode : HttpResponseCode.values()) {
   if (responseCode.getCode().equals(code)) {
    return responseCode;
   }
  }
  return null;
 }
}
