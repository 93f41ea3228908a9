/*
 * Stand-in for the sign-in service SDK's game request content: the message and who may get it.
 */
package com.facebook.share.model;

public final class GameRequestContent {
	public enum Filters {
		/**
		 * Only APP_NON_USERS here; the SDK also has APP_USERS.
		 */
		APP_NON_USERS
	}

	private final String message;
	private final Filters filters;

	private GameRequestContent(Builder builder) {
		message = builder.message;
		filters = builder.filters;
	}

	public String getMessage() {
		return message;
	}

	public Filters getFilters() {
		return filters;
	}

	public static final class Builder {
		private String message;
		private Filters filters;

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setFilters(Filters filters) {
			this.filters = filters;
			return this;
		}

		public GameRequestContent build() {
			return new GameRequestContent(this);
		}
	}
}
