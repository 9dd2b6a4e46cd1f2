/*
 * Renders the search page: a top bar whose text field passes every edit to SearchViewModel, and a
 * body showing either a "No News Found" message or a scrolling list of NewsCard items. The screen
 * reads the view model's searchText, isEmpty and resultNews state, so it recomposes whenever a
 * Firestore query callback updates them. The back arrow hands the home route to onNavigate instead
 * of navigating itself.
 */
package com.teldavik.infohub.ui.search

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.lifecycle.viewmodel.compose.viewModel
import com.teldavik.infohub.ui.InfohubDestinations
import com.teldavik.infohub.ui.home.NewsCard

@Composable
fun SearchScreen(onNavigate: (String) -> Unit) {
    // viewModel() returns the instance kept by the current ViewModelStoreOwner, so the query text
    // and results survive recomposition.
    val viewModel = viewModel<SearchViewModel>()
    // The `by` delegation reads the State value, which subscribes this composable to changes made
    // in the success listener.
    val searchResultIsEmpty by viewModel.isEmpty
    val resultedNews by viewModel.resultNews
    // The search field takes 80% of the bar's width, and its indicator lines and background are
    // transparent so it blends into the surface-colored bar.
    Scaffold(topBar = {
        TopAppBar(
            title = {
                TextField(
                    value = viewModel.searchText.value,
                    onValueChange = viewModel::onSearchTextChanged,
                    maxLines = 1,
                    singleLine = true,
                    placeholder = { Text(text = "") },
                    leadingIcon = {
                        IconButton(
                            onClick = {
                                onNavigate(InfohubDestinations.HOME_ROUTE)
                            }
                        ) {
                            // Typing calls onSearchTextChanged, which stores the text and starts a
                            // new query on every keystroke.
                            Icon(Icons.Filled.ArrowBack, null, Modifier)
                        }
                    },
                    trailingIcon = {
                        IconButton(onClick = { viewModel.onClearClick() }) {
                            // The close button resets only the field text through onClearClick.
                            Icon(Icons.Filled.Close, null)
                        }
                    },
                    keyboardOptions = KeyboardOptions(KeyboardCapitalization.Words),
                    modifier = Modifier.fillMaxWidth(0.8F),
                    colors = TextFieldDefaults.textFieldColors(
                        unfocusedIndicatorColor = Color.Transparent,
                        focusedIndicatorColor = Color.Transparent,
                        backgroundColor = Color.Transparent
                    )
                )
            },
            backgroundColor = MaterialTheme.colors.surface,
            navigationIcon = {

            },
            actions = {

            }
        )
    }) {
        // isEmpty starts false, so before any query returns, the list branch runs with an empty
        // list and the body is blank; the message appears only after a query finds no documents.
        if (searchResultIsEmpty) {
            Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colors.surface) {
                Text(text = "No News Found on this tag")
            }
        } else {
            // items() makes one NewsCard per News and composes rows lazily as they scroll into
            // view.
            LazyColumn {
                items(resultedNews) { news ->
                    NewsCard(news = news)
                }
            }
        }
    }

}
