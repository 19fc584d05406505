/*
 * Response carrying a list of tournament summaries; the setter stores the caller's list itself.
 */
package net.dalvitia.iqwarsclient.service.to;

import java.util.List;

import javax.xml.bind.annotation.XmlType;

/**
 * The empty name makes the JAXB type anonymous.
 */
@XmlType(name = "")
public class LiveTournamentsResponse extends BasicResponse {

	private List<SimpleTournamentTO> tournaments;

	public List<SimpleTournamentTO> getTournaments() {
		return tournaments;
	}

	public void setTournaments(List<SimpleTournamentTO> tournaments) {
		this.tournaments = tournaments;
	}

}
