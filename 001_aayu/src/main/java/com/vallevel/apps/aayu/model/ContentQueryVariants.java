package com.vallevel.apps.aayu.model;

/**
 * One document of the click-through map-reduce output: how often a query led to a content id.
 */
public class ContentQueryVariants {

	private QueryContent id;
	private Count value;

	public QueryContent getId() {
		return id;
	}

	public Count getValue() {
		return value;
	}

	/**
	 * The map-reduce key: the search query and the content id clicked.
	 */
	public static class QueryContent {
		private String q;
		private String cid;

		public String getQ() {
			return q;
		}

		public String getCid() {
			return cid;
		}
	}

	/**
	 * The reduced value: the number of click-throughs with that key.
	 */
	public static class Count {
		private long count;

		public long getCount() {
			return count;
		}
	}
}
