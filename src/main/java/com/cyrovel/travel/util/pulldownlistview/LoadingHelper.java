/*
 * Declares an empty class with no state or behaviour.
 */
package com.cyrovel.travel.util.pulldownlistview;

public class LoadingHelper {
}
