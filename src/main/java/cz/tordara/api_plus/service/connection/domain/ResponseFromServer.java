/*
 * Holds one HTTP reply: when it arrived, the status code, the body bytes on success or the error
 * text otherwise, the delay before the next request and the requested URL. The second constructor
 * copies an existing reply and attaches a statement id and year, which the first constructor
 * leaves null.
 */
package cz.tordara.api_plus.service.connection.domain;

import java.util.Date;

/**
 * Odpoved ze serveru FIO.
 */
public class ResponseFromServer {

	private Date date;
	private int responseCode;
	private byte[] content;
	private String errorMessage;
	private Long delay;
	private Integer idVypisu;
	private Integer rok;
	private String url;

	public ResponseFromServer(Date date, int responseCode, byte[] content,
			String errorMessage, Long delay, String url) {
		super();
		this.date = date;
		this.responseCode = responseCode;
		this.content = content;
		this.errorMessage = errorMessage;
		this.delay = delay;
		idVypisu = null;
		rok = null;
		this.url = url;
	}

	/**
	 * Copies every field by reference, so the content array is shared with the source object; a
	 * null source fails with NullPointerException.
	 */
	public ResponseFromServer(ResponseFromServer responseFromServer, 
			Integer idVypisu, Integer rok ) {
		super();
		this.date = responseFromServer.getDate();
		this.responseCode = responseFromServer.getResponseCode();
		this.content = responseFromServer.getContent();
		this.errorMessage = responseFromServer.getErrorMessage();
		this.delay = responseFromServer.getDelay();
		this.idVypisu = idVypisu;
		this.rok = rok;
		this.url = responseFromServer.getUrl();
	}

	public Date getDate() {
		return date;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public byte[] getContent() {
		return content;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public Long getDelay() {
		return delay;
	}

	public Integer getIdVypisu() {
		return idVypisu;
	}

	public Integer getRok() {
		return rok;
	}

	public String getUrl() {
		return url;
	}
}
