package com.teldavik.infohub.model

import com.google.firebase.Timestamp
import com.google.firebase.firestore.ServerTimestamp

// Default values give the no-argument constructor used by Firebase deserialization
data class News(
    var uid: String = "",
    var title: String = "",
    var description: String = "",
    var categoryEng: String = "",
    @ServerTimestamp var createdAt: Timestamp = Timestamp.now(),
    var imageUrl: String = "",
    var url: String = "",
    var source: String = "",
    var wpm: String = "1"
)
