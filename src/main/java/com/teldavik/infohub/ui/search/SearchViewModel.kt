/*
 * Keeps the search text and results as Compose state and fills the results from a Firestore query
 * on the "news" collection each time the text changes.
 */
package com.teldavik.infohub.ui.search

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.teldavik.infohub.model.News
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase

class SearchViewModel : ViewModel() {
    val searchText = mutableStateOf("")
    val isEmpty = mutableStateOf(false)
    private var _resultNews = mutableStateOf<List<News>>(emptyList())
    val resultNews: State<List<News>>
        get() = _resultNews
    private var db = Firebase.firestore
    fun onSearchTextChanged(changedSearchText: String) {
        searchText.value = changedSearchText
        searchFromDb()
    }

    fun onClearClick() {
        searchText.value = ""
    }

    /**
     * The text is split on single spaces and matched against the "tags" array, newest first by
     * createdAt; for example, "Sports Tech" matches documents tagged "Sports" or "Tech".
     */
    fun searchFromDb() {
        db.collection("news")
            .whereArrayContainsAny("tags", searchText.value.split(" "))
            .orderBy("createdAt", Query.Direction.DESCENDING)
            .get().addOnSuccessListener {
                // Both branches set the list and the flag together, so the screen never pairs old
                // results with a new empty flag.
                if (it.documents.isNotEmpty()) {
                    _resultNews.value = it.toObjects(News::class.java)
                    isEmpty.value = false
                } else {
                    _resultNews.value = emptyList()
                    isEmpty.value = true
                }
            }
    }
}
