/*
 * Bundles one request with its server response, its export result and any error messages gathered
 * while processing the sequence of steps. Only the message list changes after construction.
 */
package cz.tordara.api_plus.service.connection.domain;

import cz.tordara.api_plus.pozadavek.Pozadavek;
import cz.tordara.api_plus.service.dataExporter.domain.ResultOfExport;

import java.util.ArrayList;
import java.util.List;

/**
 * Reprezentuje odpoved vracenou po sekvenci kroku.
 */
public class Response {

	private final Pozadavek pozadavek;
	private ResponseFromServer responseFromServer;
	private ResultOfExport resultOfExport;
	private List<String> chyboveZpravy;
	
	public Response(Pozadavek pozadavek, ResponseFromServer odpovedZeServeru,
			ResultOfExport resultOfExport, List<String> chyboveZpravy) {
		this.pozadavek = pozadavek;
		this.responseFromServer = odpovedZeServeru;
		this.resultOfExport = resultOfExport;
		this.chyboveZpravy = chyboveZpravy;
	}

	public Pozadavek getPozadavek() {
		return pozadavek;
	}

	public ResponseFromServer getResponseFromServer() {
		return responseFromServer;
	}

	public List<String> getChyboveZpravy() {
		return chyboveZpravy;
	}

	public ResultOfExport getResultOfExport() {
		return resultOfExport;
	}
	
	/**
	 * Creates the list on first use when the constructor got null, so getChyboveZpravy returns
	 * null until a message is added. A list passed to the constructor is appended to directly, so
	 * the caller's list sees the new entries.
	 */
	public void pridejChybovouZpravu(String message){
		if(chyboveZpravy == null){
			chyboveZpravy = new ArrayList<String>();
		}
		
		chyboveZpravy.add(message);

	}
}
