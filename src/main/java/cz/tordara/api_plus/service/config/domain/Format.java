/*
 * Lists output file formats, each with an XML value, an extension and a file extension.
 */
package cz.tordara.api_plus.service.config.domain;

import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType
public enum Format {
	@XmlEnumValue(value="csv")
	CSV("csv","csv"),
	@XmlEnumValue(value="gpc")
	GPC("gpc","gpc"),
	@XmlEnumValue(value="html")
	HTML("html","html"),
	@XmlEnumValue(value="json")
	JSON("json","json"),
	@XmlEnumValue(value="ofx")
	OFX("ofx","ofx"),
	@XmlEnumValue(value="xml")
	FIO_XML("xml","xml"),
	@XmlEnumValue(value="pdf")
	PDF("pdf","pdf"),
	@XmlEnumValue(value="sta")
	MT940("sta","sta"),
	/**
	 * Only SBA_XML and CBA_XML have a file extension that differs from the extension, e.g. sba.xml
	 * versus sba_xml.
	 */
	@XmlEnumValue(value="sba_xml")
	SBA_XML("sba_xml","sba.xml"),
	@XmlEnumValue(value="cba_xml")
	CBA_XML("cba_xml","cba.xml");
	
	
	private String extension;
	private String fileExtension;
	
	private Format(String extension, String fileExtension){
		this.extension = extension;
		this.fileExtension = fileExtension;
	}
	
	public String getExtension(){
		return extension;
	}
	
	public String getFileExtension(){
		return fileExtension;
	}
	
	/**
	 * Matches constant names ignoring case, not XML values: fio_xml gives FIO_XML, but xml or sta
	 * give null, and so does null input.
	 */
	public static Format getFormatByName(String name){
		for(Format f:values()){
			if(f.toString().equalsIgnoreCase(name)){
				return f;
			}
		}
		return null;
	}

}
