// Stand-in for Firestore's Kotlin extension (Firebase is not served here).
package com.google.firebase.firestore.ktx

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.ktx.Firebase

/**
 * Each read builds a new store in these stubs.
 */
val Firebase.firestore: FirebaseFirestore
    get() = FirebaseFirestore.getInstance()
