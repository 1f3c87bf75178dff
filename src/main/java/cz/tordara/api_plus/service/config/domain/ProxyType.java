/*
 * Lists proxy modes with their XML values.
 */
package cz.tordara.api_plus.service.config.domain;

import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType
public enum ProxyType {
	@XmlEnumValue(value="system settings")
	SYSTEM_SETTINGS,
	@XmlEnumValue(value="none")
	NONE,
	@XmlEnumValue(value="manual")
	MANUAL;
	
	/**
	 * Exact, case-sensitive match on constant names; unknown or null input, including the XML
	 * value manual in lower case, falls back to NONE.
	 */
	public static ProxyType getProxy(String proxy){
		for(ProxyType p:ProxyType.values()){
			if(p.toString().equals(proxy)){
				return p;
			}
		}
		return NONE;
	}
}
