/*
 * Holds the record of one data download from an account: time, request address, configuration
 * type, format, parameters, output file, outcome, server response and error messages. Objects are
 * built once through the public constructor and then only read; JAXB fills the fields directly
 * when reading, and writes them as child elements of an Account's Item elements.
 */
package cz.tordara.api_plus.service.history.domain;

import cz.tordara.api_plus.service.config.domain.ConfigurationType;
import cz.tordara.api_plus.service.config.domain.Format;

import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * Třída reprezentující interní informace o načítání dat z jednoho účtu.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class HistoryItem {

	/**
	 * Field access means JAXB reads and writes these annotated fields directly, so the getters
	 * below play no part in the XML.
	 */
	@XmlElement(name = "date", required = true)
	private Date date;
	@XmlElement(name = "url", required = false)
	private String url;
	@XmlElement(name = "type", required = true)
	private ConfigurationType type;
	@XmlElement(name = "format", required = false)
	private Format format;
	@XmlElement(name = "parameters", required = true)
	private String parameters;
	@XmlElement(name = "outputFile", required = false)
	private String outputFile;
	@XmlElement(name = "result", required = true)
	private Result result;
	@XmlElement(name = "serverResponseCode", required = false)
	private Integer serverResponseCode;
	@XmlElement(name = "serverErrorResponse", required = false)
	private String serverErrorResponse;
	/**
	 * The wrapper puts the messages in one errors element, each in its own error child element, in
	 * list order.
	 */
	@XmlElementWrapper(name = "errors")
	@XmlElement(name = "error", required = false)
	private List<String> errors;

	/**
	 * JAXB uses this no-argument constructor to create an empty object before it sets the fields
	 * while reading XML.
	 */
	private HistoryItem() {
	}

	/**
	 * The parameter order differs from the field order: type and format come first and url comes
	 * last, so callers must pass arguments by position with care.
	 */
	public HistoryItem(ConfigurationType type, Format format, Date date,
			String parameters, String outputFile, Result result,
			Integer serverResponseCode, String serverErrorResponse,
			List<String> errors, String url) {
		this.type = type;
		this.format = format;
		this.date = date;
		this.parameters = parameters;
		this.outputFile = outputFile;
		this.result = result;
		this.serverResponseCode = serverResponseCode;
		this.serverErrorResponse = serverErrorResponse;
		this.errors = errors;
		this.url = url;
	}

	public ConfigurationType getType() {
		return type;
	}

	public Format getFormat() {
		return format;
	}

	public Date getDate() {
		return date;
	}

	public String getParameters() {
		return parameters;
	}

	public Result getResult() {
		return result;
	}

	public String getOutputFile() {
		return outputFile;
	}

	public String getUrl() {
		return url;
	}

	public String getServerErrorResponse() {
		return serverErrorResponse;
	}

	public List<String> getErrors() {
		return errors;
	}

	public Integer getServerResponseCode() {
		return serverResponseCode;
	}

}
