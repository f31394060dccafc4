/*
 * Status subclass adding no members; ClickThruService uses its inherited builders.
 */
package com.vallevel.apps.aayu.service;

public class ClickThruStatus extends Status {
}
