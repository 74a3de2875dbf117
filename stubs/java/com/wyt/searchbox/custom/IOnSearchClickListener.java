/* Stand-in of the searchbox library (not served): the search box's callback with the typed text. */
package com.wyt.searchbox.custom;

public interface IOnSearchClickListener {
    void OnSearchClick(String keyword);
}
