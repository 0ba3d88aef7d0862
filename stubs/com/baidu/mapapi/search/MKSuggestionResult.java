// Stand-in for the search SDK's MKSuggestionResult: a suggestion result, never produced here.
package com.baidu.mapapi.search;

/**
 * Empty here; the SDK's MKSuggestionResult exposes its suggestions.
 */
public class MKSuggestionResult {
}
