/*
 * Service with no data: no streets and no collection dates for any street or garbage type, so
 * location-wide lookups come back empty, and only the dataset is kept.
 */
package de.daltalia.service;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class ServiceStub implements Service {

	private final Dataset dataset;

	public ServiceStub(final Dataset dataset) {
		this.dataset = Objects.requireNonNull(dataset);
	}

	@Override
	public List<String> getStreets() {
		return Collections.emptyList();
	}

	@Override
	public List<MyDate> getCollectionDates(final String street, final GarbageType garbageType) {
		return Collections.emptyList();
	}

	@Override
	public Dataset getDataset() {
		return dataset;
	}

}
