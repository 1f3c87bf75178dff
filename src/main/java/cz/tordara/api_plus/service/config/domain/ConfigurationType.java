/*
 * Lists the kinds of download an account can be configured for, each with an auto flag and a
 * description read from the messages/Messages resource bundle while the enum is initialized.
 * getConfigurationTypeByName maps a constant name back to a value.
 */
package cz.tordara.api_plus.service.config.domain;

import java.util.ResourceBundle;

import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType
public enum ConfigurationType {
	@XmlEnumValue(value="LAST_TRANSACTIONS")
	LAST_TRANSACTIONS (true, "configurationType.description.lastTransactions"),
	@XmlEnumValue(value="LAST_STATEMENTS")
	LAST_STATEMENTS (true, "configurationType.description.lastStatements"),
	/**
	 * The XML value TRANSACTION_BY_ID_OF_STATEMENT differs from the constant name, which is what
	 * getConfigurationTypeByName compares against.
	 */
	@XmlEnumValue(value="TRANSACTION_BY_ID_OF_STATEMENT")
	TRANSACTIONS_BY_ID_OF_STATEMENT (false, "configurationType.description.transactionByIdOfStatement"),
	@XmlEnumValue(value="TRANSACTIONS_BY_DATE")
	TRANSACTIONS_BY_DATE (false, "configurationType.description.transactionsByDate"),
	@XmlEnumValue(value="RESET_LAST_ID_BY_DATE")
	RESET_LAST_ID_BY_DATE (false, "configurationType.description.resetLastIdByDate"),
	@XmlEnumValue(value="RESET_LAST_ID_BY_ID")
	RESET_LAST_ID_BY_ID (false, "configurationType.description.resetLastIdById"),	
	@XmlEnumValue(value="LAST_STATEMENT_ID")
	LAST_STATEMENT_ID (true, "configurationType.description.lastStatementId"),
	@XmlEnumValue(value="LAST_STATEMENT_ID_IN_YEAR")
	LAST_STATEMENT_ID_IN_YEAR (true, "configurationType.description.lastStatementIdInYear");
	
	private boolean auto;
	private String description;
	/**
	 * If the bundle or a key is missing, the constructor throws and the whole enum fails to
	 * initialize.
	 */
	private ResourceBundle i18n = ResourceBundle.getBundle("messages/Messages");
	
	private ConfigurationType(boolean auto, String description){
		this.auto = auto;
		this.description = i18n.getString(description);
	}
	
	public boolean isAuto(){
		return auto;
	}
	
	public String getDescription(){
		return description;
	}
	
	/**
	 * Compares constant names ignoring case, e.g. last_statements gives LAST_STATEMENTS; null or
	 * an unknown name returns null.
	 */
	public static ConfigurationType getConfigurationTypeByName(String typeName){
		for(ConfigurationType c:values()){
			if(c.toString().equalsIgnoreCase(typeName)){
				return c;
			}
		}
		return null;
	}
}
