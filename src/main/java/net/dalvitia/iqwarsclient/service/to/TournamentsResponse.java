/*
 * Response carrying a list of replay tournaments, shaped like the live-tournament response but
 * with a different element type.
 */
package net.dalvitia.iqwarsclient.service.to;

import java.util.List;

import javax.xml.bind.annotation.XmlType;

import net.dalvitia.iqwarsclient.model.ReplayTournament;

/**
 * Anonymous JAXB type.
 */
@XmlType(name = "")
public class TournamentsResponse extends BasicResponse {

	private List<ReplayTournament> tournaments;

	public List<ReplayTournament> getTournaments() {
		return tournaments;
	}

	public void setTournaments(List<ReplayTournament> tournaments) {
		this.tournaments = tournaments;
	}

}
