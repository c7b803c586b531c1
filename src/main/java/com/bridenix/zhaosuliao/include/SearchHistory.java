/*
 * Declares an empty public class with no fields or methods.
 */
package com.bridenix.zhaosuliao.include;

public class SearchHistory {
}
