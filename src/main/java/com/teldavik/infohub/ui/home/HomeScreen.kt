/*
 * Builds the home feed: a pull-to-refresh scaffold whose lazy column shows a category chip row,
 * one headline card, and then the news list cut into fixed index slices. Data flows one way.
 * HomeScreen reads the view model's news, categories and active category, and passes plain values
 * down to the private section composables. Chip taps, the pull gesture and nearing the list end go
 * back up as callbacks to selectCategory, refresh and loadMore. Index 0 feeds the header, 1 to 5
 * become regular cards, 6 to 10 go to a horizontal top-news row, and 11 onward become regular
 * cards again.
 */
package com.teldavik.infohub.ui.home

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.google.firebase.Timestamp
import com.teldavik.infohub.R
import com.teldavik.infohub.model.Category
import com.teldavik.infohub.model.News
import com.teldavik.infohub.ui.AppTopBar
import com.teldavik.infohub.ui.PostsViewModel
import com.teldavik.infohub.ui.theme.InfohubTheme
import com.teldavik.infohub.utils.safeSubList
import kotlinx.coroutines.flow.collect

/**
 * One instance, returned by getAllCat and used as the selected value in the previews.
 */
private val allCat = Category("All", "Бүгд")

fun getAllCat(): Category = allCat

@ExperimentalMaterial3Api
@Composable
fun HomeScreen(
    viewModel: PostsViewModel,
    openDrawer: () -> Unit,
    navigateToSearch: () -> Unit,
    isDark: Boolean
) {
    // Collecting the flag as state makes each change recompose, so the swipe indicator follows the
    // view model's refreshing value.
    val swipeRefreshState = rememberSwipeRefreshState(viewModel.isRefreshing.collectAsState().value)

    SwipeRefresh(state = swipeRefreshState, onRefresh = { viewModel.refresh() }) {
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                AppTopBar(
                    4.dp,
                    openDrawer,
                    navigateToSearch
                )
            }
        ) {
            val listState = rememberLazyListState()
            // The header reads index 0 directly, so nothing is drawn until at least one news item
            // exists.
            if (viewModel.news.value.isNotEmpty()) {
                LazyColumn(state = listState) {
                    item {
                        // The active category comes from getActiveCategory, and a chip tap reports
                        // its category to selectCategory, which is this screen's only way to
                        // change it.
                        CategoryList(
                            viewModel.categories.value,
                            viewModel.getActiveCategory().value,
                            {
                                viewModel.selectCategory(it)
                            },
                            isDark
                        )
                    }
                    item {
                        HeaderCardSection(viewModel.news.value[0])
                    }
                    // With 8 news items this slice is indices 1 to 5, the top-news slice asks for
                    // 6 to 11 and the last slice asks for 11 to 8. These calls therefore pass
                    // bounds beyond the list whenever fewer than 11 items exist.
                    val firstNews = viewModel.news.value.safeSubList(1, 6)
                    // Items are added by count and looked up by index, with no keys, so Compose
                    // tracks them by position.
                    items(firstNews.size) {
                        NewsCard(firstNews[it])
                    }
                    item {
                        TopNewsListSection(viewModel.news.value.safeSubList(6, 11))
                    }
                    val restNews = viewModel.news.value.safeSubList(11, viewModel.news.value.size)
                    items(restNews.size) {
                        NewsCard(restNews[it])
                    }
                }
            }
            // This runs even while the news list is empty: with no visible items the derived state
            // is false, so a first page that fits on screen turns it true and loads the next.
            listState.OnBottomReached(buffer = 3) {
                // The buffer counts LazyColumn entries, which include the category row, header and
                // top-news row as well as the individual news cards.
                viewModel.loadMore()
            }
        }
    }

}

/**
 * Observes when the end of the list has been reached and [loadMore] is
 * thus necessary.
 *
 * If you want to get callback when the end of your list has been reached,
 * this is the Composable you need to use.
 *
 * @receiver The [LazyListState] of the [LazyColumn] / [LazyRow]
 * @param buffer Threshold of visible items before the end of the list.
 * When this threshold is reached, [loadMore] will be called.
 * @param loadMore This will be called when the scroll has reached the end of the list
 */
@Composable
fun LazyListState.OnBottomReached(
    buffer: Int = 0,
    loadMore: () -> Unit
) {
    // A negative buffer throws IllegalArgumentException during composition.
    require(buffer >= 0) { "buffer cannot be negative, but was $buffer" }

    // Remembered without keys, so one derived state lives as long as this call stays in
    // composition. It reads the layoutInfo of the receiver seen on first composition.
    val shouldLoadMore = remember {
        derivedStateOf {
            // No visible items, either from an empty list or before the first layout, yields false
            // rather than a load.
            val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()
                ?: return@derivedStateOf false

            // With 20 items and buffer 3 it becomes true once index 16 or later is the last visible
            // item. Because snapshotFlow emits only on change, loadMore fires once each time this
            // turns true, not on every scroll frame.
            lastVisibleItem.index >= layoutInfo.totalItemsCount - 1 - buffer
        }
    }

    // The key is the remembered state object, which never changes, so the collector starts once
    // and keeps the loadMore lambda from the first composition.
    LaunchedEffect(shouldLoadMore) {
        snapshotFlow { shouldLoadMore.value }
            .collect {
                // if should load more, then invoke loadMore
                if (it) loadMore()
            }
    }
}

@SuppressLint("UnnecessaryComposedModifier")
@ExperimentalMaterial3Api
@Composable
private fun HeaderCardSection(news: News) {
    Text(
        text = stringResource(id = R.string.home_top_section_title),
        style = MaterialTheme.typography.subtitle1,
        modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp)

    )
    BigCard(news = news)

    PostListDivider()
}

@SuppressLint("UnnecessaryComposedModifier")
@Composable
private fun PostListDivider() {
    // The divider colour is onSurface at 8% alpha, so it follows the current theme's surface
    // colours.
    Divider(
        modifier = Modifier.padding(horizontal = 14.dp),
        color = MaterialTheme.colors.onSurface.copy(alpha = 0.08f)
    )
}

@SuppressLint("UnnecessaryComposedModifier")
@ExperimentalMaterial3Api
@Composable
private fun TopNewsListSection(list: List<News>) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(
            text = "Top news",
            style = MaterialTheme.typography.subtitle1,
            modifier = Modifier.padding(16.dp)
        )
        // A horizontal LazyRow can sit inside a LazyColumn item because the two scroll on
        // different axes.
        LazyRow(
            modifier = Modifier
                .padding(top = 16.dp, end = 16.dp)
        ) {
            items(list.size) {
                TopNewsCard(news = list[it])
            }
        }
        PostListDivider()
    }
}

@ExperimentalMaterial3Api
@Composable
private fun CategoryList(
    list: List<Category>,
    selectedCategory: Category,
    onClick: (Category) -> Unit,
    isDark: Boolean,
) {
    // rememberLazyListState saves the chip row's scroll offset across recompositions.
    val lazyListState = rememberLazyListState()
    LazyRow(
        modifier = Modifier
            .padding(top = 16.dp, end = 16.dp),
        state = lazyListState
    ) {
        items(list.size) {
            CategoryButton(list[it], selectedCategory, onClick, isDark)
        }
    }
}

@ExperimentalMaterial3Api
@Composable
internal fun CategoryButton(
    cat: Category,
    selectedCategory: Category,
    onClick: (Category) -> Unit,
    isDark: Boolean,
) {

    // Unselected chips use the theme background with the default content colour.
    var colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.background)

    // Selection is found with ==, so it depends on Category's equality rather than object
    // identity.
    if (cat == selectedCategory) {
        // The selected chip is inverted for contrast: a white background with black text in dark
        // mode, or a fixed opaque colour with white text in light mode.
        colors = if (isDark) {
            ButtonDefaults.buttonColors(
                backgroundColor = Color.White,
                contentColor = Color.Black
            )
        } else {
            ButtonDefaults.buttonColors(
                backgroundColor = Color(0xFF121212),
                contentColor = Color.White
            )
        }
    }

    // The Int overload is a percentage, so 50 rounds each end into a full semicircle.
    val shape = RoundedCornerShape(50)
    OutlinedButton(
        onClick = { onClick(cat) },
        enabled = true,
        modifier = Modifier
            .padding(start = 16.dp),
        shape = shape,
        colors = colors,
    ) {
        // Only the first character is title-cased, so "abc" shows as "Abc" and the rest is left
        // unchanged.
        Text(
            text = cat.name_mn.replaceFirstChar { it.titlecase() },
            style = MaterialTheme.typography.body2
        )
    }
}

@ExperimentalMaterial3Api
@Preview(name = "home", showBackground = true)
@Composable
private fun CategoryPreview() {
    // The preview builds sample categories and news directly, so it needs no view model.
    InfohubTheme {
        val listState = rememberLazyListState()
        LazyColumn(state = listState) {
            // All three sections sit in one lazy item here, unlike HomeScreen, where each section
            // is its own item.
            item {
                CategoryList(
                    listOf(Category("All", "Бүгд"), Category("Some", "Газар")),
                    allCat,
                    { },
                    false,
                )
                HeaderCardSection(
                    News(
                        "", "Header", "Body news", "", Timestamp(1_662_008_096, 0),
                        "/images/sample", "", "Calcite", "sad"
                    )
                )

                TopNewsListSection(
                    listOf(News(
                        "", "Header", "Body news", "", Timestamp(1_662_008_096, 0),
                        "/images/sample", "", "Calcite", "sad"))
                )
            }
        }
    }
}

@ExperimentalMaterial3Api
@Preview(name = "dark home", showBackground = true)
@Composable
private fun CategoryBlackPreview() {
    // Passing true only switches CategoryButton's selected colours; InfohubTheme is called without
    // arguments here.
    InfohubTheme {
        CategoryList(
            listOf(Category("All", "Бүгд"), Category("Some", "Газар")),
            allCat,
            { },
            true
        )
    }
}
