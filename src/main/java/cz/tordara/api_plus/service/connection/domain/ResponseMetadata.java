/*
 * A mutable bean describing one request and its outcome: the token and configuration type used,
 * the statement id and year or date range asked for, reset values, HTTP status, delay, export
 * result, last-statement detection result, URL and output directory. Every field starts null and
 * is filled through setters, except the six set by the second constructor. The status is held only
 * as an HttpResponseCode constant, so a raw code must be mapped first, for example with
 * findHttpResponseCode, which gives null for a code the enum does not list.
 */
package cz.tordara.api_plus.service.connection.domain;

import cz.tordara.api_plus.service.config.domain.ConfigurationType;
import cz.tordara.api_plus.service.config.domain.Format;
import cz.tordara.api_plus.service.connection.constant.HttpResponseCode;
import cz.tordara.api_plus.service.dataExporter.domain.ExportResult;

import java.util.Date;

/**
 * Metadata odpovedi.
 */
public class ResponseMetadata {

	private String token;
	/**
	 * Stored in a field named type but exposed only through getConfigurationType and
	 * setConfigurationType.
	 */
	private ConfigurationType type;
	private Format format;
	/**
	 * Set together with year by the second constructor; either may be null.
	 */
	private Integer statementId;
	private Integer year;
	private Date fromDate;
	private Date toDate;
	private Date dateOfReset;
	private Long transactionIdOfReset;
	private String errorMessage;
	private Date date;
	private Long delay;
	/**
	 * Typed as the enum rather than the int kept in ResponseFromServer, so only the five statuses
	 * listed there can be recorded.
	 */
	private HttpResponseCode responseCode;
	private ExportResult resultOfExport;
	/**
	 * Holds OK or FAIL from ResultOfParsing, or null until its setter runs.
	 */
	private ResultOfParsing resultOfDetectingLastStatement;
	private String url;
	private String outputDirectory;

	public ResponseMetadata() {
	}

	/**
	 * Fills token, date, type, errorMessage, statementId and year. Format, the date range, reset
	 * values, delay, status, both results, URL and output directory remain null until their
	 * setters run.
	 */
	public ResponseMetadata(String token, Date date, ConfigurationType type,
			String errorMessage, Integer statementId, Integer year) {
		super();
		this.token = token;
		this.date = date;
		this.type = type;
		this.errorMessage = errorMessage;
		this.statementId = statementId;
		this.year = year;
	}

	public String getToken() {
		return token;
	}

	public ConfigurationType getConfigurationType() {
		return type;
	}

	public Format getFormat() {
		return format;
	}

	public Integer getStatementId() {
		return statementId;
	}

	public Integer getYear() {
		return year;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public Date getDateOfReset() {
		return dateOfReset;
	}

	public Long getTransactionIdOfReset() {
		return transactionIdOfReset;
	}

	public Long getDelay() {
		return delay;
	}

	public ExportResult getResultOfExport() {
		return resultOfExport;
	}

	public HttpResponseCode getResponseCode() {
		return responseCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public Date getDate() {
		return date;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setResponseCode(HttpResponseCode responseCode) {
		this.responseCode = responseCode;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setConfigurationType(ConfigurationType configurationType) {
		this.type = configurationType;
	}

	public void setFormat(Format format) {
		this.format = format;
	}

	public void setStatementId(Integer statementId) {
		this.statementId = statementId;
	}

	public void setYear(Integer year) {
		this.year = year;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

	public void setDateOfReset(Date dateOfReset) {
		this.dateOfReset = dateOfReset;
	}

	public void setTransactionIdOfReset(Long transactionIdOfReset) {
		this.transactionIdOfReset = transactionIdOfReset;
	}

	public void setDelay(Long delay) {
		this.delay = delay;
	}

	public void setResultOfExport(ExportResult resultOfExport) {
		this.resultOfExport = resultOfExport;
	}

	public ResultOfParsing getResultOfDetectingLastStatement() {
		return resultOfDetectingLastStatement;
	}

	public void setResultOfDetectingLastStatement(
			ResultOfParsing resultOfDetectingLastStatement) {
		this.resultOfDetectingLastStatement = resultOfDetectingLastStatement;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getOutputDirectory() {
		return outputDirectory;
	}

	public void setOutputDirectory(String outputDirectory) {
		this.outputDirectory = outputDirectory;
	}

}
