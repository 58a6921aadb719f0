/*
 * Minimal optional value: Empty returns the fallback from orElse and throws on get, while Present
 * returns its value and ignores the fallback.
 */
package de.daltalia.service;

public abstract class Optional<T> {

	public abstract boolean isPresent();

	public abstract T get();

	public abstract T orElse(final T t);

	public static <T>Optional<T> empty() {
		return Empty.EMPTY;
	}

	public static <T>Optional<T> of(final T t) {
		return new Present<T>(t);
	}

	public static class Empty<T> extends Optional<T> {

		/**
		 * One shared raw Empty instance serves every type parameter, which works because it holds
		 * no value.
		 */
		private final static Empty EMPTY = new Empty();

		@Override
		public boolean isPresent() {
			return false;
		}

		@Override
		public T get() {
			throw new RuntimeException();
		}

		@Override
		public T orElse(T t) {
			return t;
		}
	}

	public static class Present<T> extends Optional<T> {

		private final T t ;

		private Present(final T t) {
			this.t = t;
		}

		@Override
		public boolean isPresent() {
			return true;
		}

		@Override
		public T get() {
			return t;
		}

		@Override
		public T orElse(T t) {
			return this.t;
		}
	}
}
