/*
 * Pairs each GarbageType with its Android resources: a drawable icon, a notification id and the
 * string announcing that this type is collected tomorrow.
 */
package de.daltalia.daltalia.app;

import de.daltalia.service.GarbageType;

public enum AndroidGarbageType {

	/**
	 * Arguments are icon, notification id, tomorrow text and the matching GarbageType. The ids 1
	 * to 7 are all different, so each type's notification can be posted or cancelled without
	 * touching another's.
	 */
	RESTMUELL(R.drawable.icon_tonne_grau_r, 3, R.string.restmuell_tomorrow, GarbageType.RESTMUELL),
	BIO(R.drawable.icon_tonne_braun_b, 5, R.string.bio_bin_tomorrow, GarbageType.BIO),
	YELLOW_SACK(R.drawable.icon_sack_gelb_g, 1, R.string.yellow_sack_tomorrow, GarbageType.YELLOW_SACK),
	DIAPER_SACK(R.drawable.icon_sack_grau_w, 4, R.string.diapers_tomorrow, GarbageType.DIAPER_SACK),
	PAPER(R.drawable.icon_tonne_gruen_p, 2, R.string.blue_bin_tomorrow, GarbageType.PAPER),
	PROBLEMMUELL(R.drawable.icon_problemmuell_x, 6, R.string.problemmuell_tomorrow, GarbageType.PROBLEMMUELL),
	SPERRMUELL( R.drawable.icon_sperrmuell_s, 7, R.string.sperrmuell_tomorrow, GarbageType.SPERRMUELL);
	
	private final int icon;
	private final int notificationId;

	private final int textTomorrowId;
	private final GarbageType garbageType;
	
	AndroidGarbageType(int icon, int notificationId, int textTomorrowId, GarbageType garbageType) {
		this.icon = icon;
		this.notificationId = notificationId;
		this.textTomorrowId = textTomorrowId;
		this.garbageType = garbageType;
	}
	public int getIcon() {
		return icon;
	}

	public int getNotificationId() {
		return notificationId;
	}

	public int getTextTomorrowId() {
		return textTomorrowId;
	}

	public GarbageType getGarbageType() {
		return garbageType;
	}
	
}
