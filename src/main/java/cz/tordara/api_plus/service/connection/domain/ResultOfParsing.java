package cz.tordara.api_plus.service.connection.domain;

import java.util.ResourceBundle;

/**
 * Vysledek snazy zjisit, zda se jedna o nejaktualnejsi vypis dle roku a idVypisu.
 * 
 *
 */
public enum ResultOfParsing {
 OK("resultOfParsing.OK"),
 FAIL("resultOfParsing.FAIL");
 
 private String description;
 private ResourceBundle i18n; 
 
 /**
  * Resolves the message key once when the enum loads; a missing key fails the enum's
  * initialisation.
  */
 ResultOfParsing(String description) {
  i18n = ResourceBundle.getBundle("messages/Messages");
  this.description = i18n.getString(description);
 }

 public String getDescription() {
  return description;
 }
}
