/*
 * Enumerates the waste categories, gives each a distinct power-of-two value and an ordering by it,
 * and builds every subset of a set of categories.
 */
package de.daltalia.service;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

public enum GarbageType {
	RESTMUELL,
	RESTMUELL_SINGLE,
	BIO,
	YELLOW_SACK,
	DIAPER_SACK,
	PAPER,
	SPERRMUELL,
	PROBLEMMUELL;

	/**
	 * Bit value 2^ordinal: RESTMUELL is 1, BIO is 4 and PROBLEMMUELL is 128, so a set of types can
	 * be combined into one int.
	 */
	public int getOrdinalOfGarbageType() {
		return (int) Math.pow(2, ordinal());
	}

	public boolean isCollection() {
		return SPERRMUELL != this;
	}

	public static Set<EnumSet<GarbageType>> getPermutations() {
		return getPermutations(EnumSet.allOf(GarbageType.class));
	}

	/**
	 * Returns every subset, including the empty and the full set. Each recursive step drops one
	 * type, so {BIO, PAPER} yields {}, {BIO}, {PAPER} and {BIO, PAPER}, and the HashSet merges the
	 * repeats.
	 */
	public static Set<EnumSet<GarbageType>> getPermutations(EnumSet<GarbageType> garbageTypes)  {

		Set<EnumSet<GarbageType>> permutations = new HashSet<EnumSet<GarbageType>>();
		permutations.add(EnumSet.noneOf(GarbageType.class));
		permutations.add(garbageTypes);

		for (GarbageType garbageType : garbageTypes) {
			EnumSet<GarbageType> copyGarbageTypes = EnumSet.copyOf(garbageTypes);
			copyGarbageTypes.remove(garbageType);
			permutations.addAll(getPermutations(copyGarbageTypes));

		}

		return permutations;
	}


	public static final Comparator<GarbageType> ORDINAL_COMPARATOR = new Comparator<GarbageType>() {
		@Override
		public int compare(GarbageType o1, GarbageType o2) {
			return compareIntegers(o1.getOrdinalOfGarbageType(), o2.getOrdinalOfGarbageType());
		}
	};

	private static int compareIntegers(final int a, final int b) {
		return a < b ? -1 : a == b ? 0 : 1;
	}
}
