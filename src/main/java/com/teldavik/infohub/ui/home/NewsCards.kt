/*
 * Renders news items as clickable Compose cards in three layouts: a compact row with a thumbnail,
 * a full-width large card, and a fixed-size card. Each card loads its image from imageUrl through
 * Coil. Each card also builds its footer from a shared TimeUtils instance and the wpm field. Every
 * card's click goes through onClick, which binds to the Chrome Custom Tabs service and opens the
 * item's url. A private sample News value feeds two previews, one in the default theme and one in
 * night mode.
 */
package com.teldavik.infohub.ui.home

import android.content.ComponentName
import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.rememberImagePainter
import coil.request.ImageRequest
import com.teldavik.infohub.model.News
import com.teldavik.infohub.ui.theme.InfohubTheme
import com.teldavik.infohub.utils.TimeUtils
import com.google.firebase.Timestamp

/**
 * One TimeUtils instance, shared by all three card composables to format createdAt. It is created
 * once, when the file's top-level values are initialised, not on each recomposition.
 */
private val utils = TimeUtils()

/**
 * Sample item for the previews. The arguments are positional, so their meaning follows the News
 * constructor's parameter order. Timestamp.now() is evaluated once, when this value is
 * initialised.
 */
private val testPost = News(
    "",
    "This is title",
    "this is description",
    "Card",
    Timestamp.now(),
    "https://images.unsplash.com/photo-1646819324132-1a5f90caddde?ixlib=rb-1.2.1&ixid=MnwxMjA3fDB8MHxlZGl0b3JpYWwtZmVlZHwxNHx8fGVufDB8fHx8&auto=format&fit=crop&w=500&q=60",
    "",
    "gogo",
    "1"
)

/**
 * Exposes the sample item outside this file while the value itself stays private.
 */
fun getTestPost() : News = testPost

@Composable
fun NewsCard(
    news: News
) {
    // Read here because the click lambda runs outside composition, where LocalContext cannot be
    // accessed.
    val context = LocalContext.current
    // The outer Row carries the click, so the whole area, including the inner 16dp padding, is
    // tappable. The divider emitted below sits outside it and is not.
    Row(
        modifier = Modifier
            .clickable { onClick(
                context = context,
                url = news.url
                ) },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Row(
            modifier = Modifier
                .padding(16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The thumbnail is fixed at 75dp square. Crop fills that square and trims the overflow
            // instead of letterboxing, and the clip rounds the corners after sizing.
            Image(
                painter = rememberImagePainter(
                    ImageRequest.Builder(context)
                        .data(news.imageUrl)
                        .build()
                ),
                contentDescription = null,
                modifier = Modifier
                    .size(75.dp)
                    .clip(RoundedCornerShape(10.dp))
                ,
                contentScale = ContentScale.Crop
            )

            Spacer(Modifier.width(8.dp))

            Column(
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = news.source,
                    style = MaterialTheme.typography.caption
                )
                // The title is capped at two lines with an ellipsis, so a long headline cannot
                // stretch the row beside the thumbnail.
                Text(
                    text = news.title,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.subtitle1
                )
                // The footer joins the formatted time and read length with a bullet character.
                // With the sample's wpm of "1" it ends in "• 1 min read".
                Text(
                    text = "${utils.formatTime(news.createdAt)} \u2022 ${news.wpm} min read",
                    style = MaterialTheme.typography.caption
                )
            }
        }
    }
    // Emitted after the Row inside NewsCard, so each compact card brings its own divider beneath
    // it.
    PostListDivider()
}


/**
 * Binds to the Chrome package's Custom Tabs service, then opens url in a Custom Tab with the page
 * title shown. client and session are assigned only inside the connection callbacks, which Android
 * delivers after the bind call returns. The builder takes whatever session holds when it runs, and
 * CustomTabsIntent.Builder accepts null.
 */
fun onClick(context: Context, url: String) {
    var client: CustomTabsClient? = null
    var session: CustomTabsSession? = null
    val connection = object: CustomTabsServiceConnection()  {
        override fun onCustomTabsServiceConnected(componentName: ComponentName, customTabsClient: CustomTabsClient) {
            client = customTabsClient
            // warmup asks the browser to pre-initialise; 0 is the flags argument.
            client?.warmup(0)
            session = client?.newSession(null)

        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Only the client is cleared on disconnect; session keeps its last value.
            client = null
        }
    }

    // bindCustomTabsService returns false when this package offers no Custom Tabs service.
    val packageName = "com.android.chrome"
    CustomTabsClient.bindCustomTabsService(context, packageName, connection)

    val customTabsIntent = CustomTabsIntent.Builder(session)
        .setShowTitle(true).build()

    // Uri.parse does not validate its input, so a malformed url reaches the launch intent as it
    // is.
    customTabsIntent.launchUrl(context, Uri.parse(url))
}

@Composable
fun BigCard(
    news: News
) {
    val context = LocalContext.current
    Column(
        modifier =  Modifier
            .clickable { onClick(
                context = context,
                url = news.url
            ) },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            modifier = Modifier
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // heightIn sets only a 180dp minimum, and the width fills the padded column.
            Image(
                painter = rememberImagePainter(
                    ImageRequest.Builder(context)
                        .data(news.imageUrl)
                        .build()
                ),
                contentDescription = null,
                modifier = Modifier
                    .heightIn(min = 180.dp)
                    .fillMaxWidth()
                    .clip(shape = MaterialTheme.shapes.medium)
                ,
                contentScale = ContentScale.Crop
            )

            // A Spacer has no size of its own, so 8dp of padding on every side yields a 16dp gap
            // between the image and the title.
            Spacer(Modifier.padding(8.dp))

            // Each whitespace character, including tabs and newlines, becomes one space, so
            // "a\r\nb" shows as "a  b" with two spaces. Runs of whitespace are not collapsed.
            Text(
                text = news.title.replace("\\s".toRegex(), " "),
                style = MaterialTheme.typography.h6,
                modifier = Modifier.padding(bottom = 8.dp)
            )
            // The description gets the same whitespace replacement and is capped at three lines
            // with an ellipsis.
            Text(
                text = news.description.replace("\\s".toRegex(), " "),
                style = MaterialTheme.typography.subtitle1,
                modifier = Modifier.padding(bottom = 8.dp),
                overflow = TextOverflow.Ellipsis,
                maxLines = 3
            )
            Text(
                text = "${utils.formatTime(news.createdAt)} \u2022 ${news.wpm} min read",
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.body2
            )
        }
    }
}

/**
 * A faint line: onSurface at 8% alpha, so it follows the theme in both light and dark mode, inset
 * 14dp on each side.
 */
@Composable
private fun PostListDivider() {
    Divider(
        modifier = Modifier.padding(horizontal = 14.dp),
        color = MaterialTheme.colors.onSurface.copy(alpha = 0.08f)
    )
}

@Composable
fun TopNewsCard(
    news: News
) {
    val context = LocalContext.current
    // Padding comes before size in the chain, so the 16dp start and bottom spacing lies outside
    // the 280x240dp card. The clickable comes after size, so only the card itself responds to
    // taps.
    Card(
        shape = MaterialTheme.shapes.medium,
        modifier = Modifier
            .padding(start = 16.dp, bottom = 16.dp)
            .size(width = 280.dp, height = 240.dp)
            .clickable { onClick(
                context = context,
                url = news.url
            ) }
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The image band is fixed at 100dp, leaving 140dp of the 240dp card for the padded
            // text column below.
            Image(
                painter = rememberImagePainter(
                    ImageRequest.Builder(context)
                        .data(news.imageUrl)
                        .build()
                ),
                contentDescription = null,
                modifier = Modifier
                    .height(100.dp)
                    .fillMaxWidth(),
                contentScale = ContentScale.Crop
            )

            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                Text(
                    text = news.title,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.h6
                )

                Text(
                    text = news.source,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.body2
                )
                Text(
                    text = "${utils.formatTime(news.createdAt)} \u2022 ${news.wpm} min read",
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.body2
                )
            }
        }
    }
}

@Preview("NewsCard")
@Composable
fun NewsCardPreview() {
    InfohubTheme {
        NewsCard(news = getTestPost())
    }
}

/**
 * Renders the same sample with uiMode set to night, to check the dark-theme colours.
 */
@Preview("NewsCard dark", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Composable
fun NewsCardPreviewDark() {
    InfohubTheme {
        NewsCard(news = getTestPost())
    }
}
