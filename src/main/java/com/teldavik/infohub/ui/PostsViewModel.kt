/*
 * Loads a Firestore news feed newest first, 20 documents at first and 10 per later page, and
 * exposes it with categories as Compose state. Init starts the first page and the category load.
 * loadMore continues after the last document of the previous page, and appendNews grows a backup
 * holding every page loaded. Picking a category swaps the visible list for that category's posts,
 * while "All" restores the backup.
 */
package com.teldavik.infohub.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.teldavik.infohub.model.Category
import com.teldavik.infohub.model.News
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PostsViewModel : ViewModel(){

    // Full list of loaded news, restored when the "All" category is selected
    private val _backUp = mutableStateOf(listOf<News>())
    private val _news = mutableStateOf(listOf<News>())
    private val _topNews = mutableStateOf(listOf<News>())
    private val _categories = mutableStateOf(listOf<Category>())

    /**
     * Holds only the documents of the most recent page, and loadMore uses the last one as its
     * cursor; an empty page leaves this empty, so later loadMore calls do nothing.
     */
    private  val lastVisible = mutableStateOf(listOf<DocumentSnapshot>())
    private  val loading = mutableStateOf(false)

    val news: State<List<News>> get() = _news

    val categories: State<List<Category>> get() = _categories

    val topNews: State<List<News>> get() = _topNews

    /**
     * Sentinel category, matched by name in appendNews and selectCategory and placed first in the
     * categories list.
     */
    private  val cat = Category(
        name = "All",
        name_mn = "Бүгд"
    )

    private val _isRefreshing = MutableStateFlow(false)

    val isRefreshing: StateFlow<Boolean> get() = _isRefreshing.asStateFlow()

    /**
     * Starts at "All", so the first page goes straight into the visible feed.
     */
    private val activeCategory= mutableStateOf(cat)

    private var db = Firebase.firestore

    private val query = db.collection("news")
        .orderBy("createdAt",Query.Direction.DESCENDING)
    private val topNewsQuery = db.collection("topNews")
    private val categoriesQuery = db.collection("category")


    init {
        getNews()
        getCategories()
    }

    private fun getNews(){
        loading.value = true
               query.limit(20)
            .get().addOnSuccessListener { snapshot ->
                lastVisible.value = snapshot.documents
                val list: List<News> = snapshot.toObjects(News::class.java)
                appendNews(list)
                loading.value = false
            }

    }

    private fun getTopNews(){
        topNewsQuery.orderBy("createdAt", Query.Direction.DESCENDING).
                addSnapshotListener { snapshot, e ->
                    if (snapshot != null){
                        _topNews.value = snapshot.toObjects(News::class.java)
                    }
                }


    }

    private fun getCategories(){
        categoriesQuery.get().addOnSuccessListener { snapshot ->
            val categories = arrayListOf<Category>()
            // Prepends the sentinel so "All" comes before the Firestore categories, which follow
            // in query order.
            categories.add(cat)
            categories.addAll(snapshot.toObjects(Category::class.java))
            _categories.value = categories
        }
    }

    private fun appendNews(list: List<News>){
        // Builds on the backup rather than _news, since _news may be showing a category; e.g. a
        // 20-item backup plus a 10-item page gives 30.
        val currentNews = ArrayList(_backUp.value)
        currentNews.addAll(list)

        // Pages extend the main feed; a shown category keeps its own list.
        if (activeCategory.value.name == "All") _news.value = currentNews

        // _backUp holds the accumulated list, so choosing "All" later restores every page
        // loaded so far.
        _backUp.value = currentNews
    }

    private fun getNewsByCategory(category: Category){

        categoriesQuery
            .document(category.name)
            .collection("posts")
            .limit(20)
            .orderBy("createdAt", Query.Direction.DESCENDING)
            .get()
            .addOnSuccessListener { snapshot ->
                val list = snapshot.toObjects(News::class.java)
                // Replaces the visible list outright; category results are neither paged nor added
                // to the backup.
                _news.value = list
            }

    }

    /**
     * Returns the mutable state itself, so a caller writing to it skips the list switch that
     * selectCategory does.
     */
    fun getActiveCategory(): MutableState<Category>{
        return activeCategory
    }

    fun refresh(){
        viewModelScope.launch {
            _isRefreshing.emit(true)
            // Nothing is reloaded; the flag is only held true for two seconds.
            delay(2000)
            _isRefreshing.emit(false)
        }
    }

    fun loadMore(){
        if (lastVisible.value.isNotEmpty()){
            // Stops overlapping page requests; the flag is cleared once a page arrives or fails.
            if (!loading.value){
                loading.value = true
                query
                    .startAfter(lastVisible.value[lastVisible.value.size - 1]).limit(10).get().addOnSuccessListener { value ->
                        lastVisible.value = value.documents
                        appendNews(value.toObjects(News::class.java))
                        loading.value = false
                    }.addOnFailureListener { loading.value = false }
            }
        }

    }

    fun selectCategory(category: Category){
        activeCategory.value = category
        if (category.name == "All"){
            // Shows every page loaded so far without a new query.
            _news.value = _backUp.value
        }else{
            getNewsByCategory(category)
        }

    }


}
