package com.vallevel.apps.aayu.model;

/**
 * Constant interface holding application configuration names.
 * */
public interface AppConfigNames {
	String CSV_DUMP_DIR = "CSV_DUMP_DIR";
	String DOC_SCROLL_LIMIT = "DOC_SCROLL_LIMIT";
}
