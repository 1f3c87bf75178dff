/*
 * Request that carries a movement id together with the account name and token. validate adds to
 * the token check a null check on the id, and the history string appends the id as is, printing
 * "null" if it is missing.
 */
package cz.tordara.api_plus.pozadavek;

import java.util.List;

public class PozadavekNastaveniZarazkyDleIdPohybu extends Pozadavek {
	
	private Long idPohybu;
	
	public PozadavekNastaveniZarazkyDleIdPohybu(String nazevUctu, String token, Long idPohybu) {
		super(nazevUctu, token);
		this.idPohybu = idPohybu;
	}

	public Long getIdPohybu() {
		return idPohybu;
	}

	@Override
	public List<String> validate() {
		List<String> result = super.validate();
		
		if (idPohybu == null) {
			result.add("NENI NASTAVENE ID POHYBU PRO NASTAVENI ZARAZKY"); //$NON-NLS-1$
		}
		
		return result;
	}
	
	@Override
	public String getParamsToHistoryAsString() {
		return "Id pohybu: "  + idPohybu; //$NON-NLS-1$
	}
}
