package cz.tordara.api_plus.urlRequestBuilder.service;

import cz.tordara.api_plus.service.config.domain.Format;
import cz.tordara.api_plus.urlRequestBuilder.exception.UrlRequestBuilderException;

import java.net.URL;
import java.util.Date;

/**
 * Interface pro komponentu schopnou vytvořit url adresu požadavku pro danou
 * operaci.
 */
public interface UrlRequestBuilder {
    /**
     * Vrátí URL adresu požadavku pro poslední transakce.
     * 
     * @param token
     *            token, pod kterým má být požadavek odeslán
     * @param format
     *            formát požadavku
     * @return URL adresa požadavku pro poslední transakce
     * @throws UrlRequestBuilderException
     *             Nepodařilo se vytvořit validní URL adresu požadavku.
     */
    URL lastTransactionsUrl(String token, Format format) throws UrlRequestBuilderException;

    /**
     * Url adresa pro získání transakcí podle ročníku a čísla výpisu.
     * 
     * @param token
     *            token, pod kterým má být požadavek odeslán
     * @param year
     *            ročník výpisu
     * @param idOfStatement
     *            id výpisu v daném ročníku
     * @param format
     *            formát požadavku
     * @return URL adresa požadavku pro získání transakcí podle ročníku a čísla výpisu
     * @throws UrlRequestBuilderException
     *             Nepodařilo se vytvořit validní URL adresu požadavku.
     */
    URL transactionsByIdOfStatement(String token, Integer year, Integer idOfStatement, Format format)
            throws UrlRequestBuilderException;

    /**
     * Url pro získání transakcí podle od-do data.
     * 
     * @param token
     *            token, pod kterým má být požadavek odeslán
     * @param fromDate
     *            datum od kdy se mají stáhnout transakce
     * @param toDate
     *            datum do kdy se mají stáhnout transakce
     * @param format
     *            formát požadavku
     * @return URL adresa požadavku pro získání transakcí podle od-do data
     * @throws UrlRequestBuilderException
     *             Nepodařilo se vytvořit validní URL adresu požadavku.
     */
    URL transactionsByDate(String token, Date fromDate, Date toDate, Format format)
            throws UrlRequestBuilderException;

    /**
     * Url pro získání transakcí.
     * 
     * @param token
     *            token, pod kterým má být požadavek odeslán
     * @param dateTime
     *            datum od kdy se mají transakce stáhnout
     * @return URL adresa požadavku pro získání transakcí
     * @throws UrlRequestBuilderException
     *             Nepodařilo se vytvořit validní URL adresu požadavku.
     */
    URL resetLastIdByDate(String token, Date dateTime) throws UrlRequestBuilderException;

    /**
     * Url pro získání transakcí.
     * 
     * @param token
     *            token, pod kterým má být požadavek odeslán
     * @param id
     *            id, počínaje kterým se mají transkace stáhnout
     * @return URL adresa požadavku pro získání transakcí
     * @throws UrlRequestBuilderException
     *             Nepodařilo se vytvořit validní URL adresu požadavku.
     */
    URL resetLastIdById(String token, Long id) throws UrlRequestBuilderException;

    /**
     * Url pro získání posledního výpisu.
     * 
     * @param token
     *            token, pod kterým má být požadavek odeslán
     * @param year
     *            ročník výpisu
     * @return URL adresa požadavku pro získání posledního výpisu
     * @throws UrlRequestBuilderException
     *             Nepodařilo se vytvořit validní URL adresu požadavku.
     */
    URL lastStatementId(String token, Integer year) throws UrlRequestBuilderException;
}
