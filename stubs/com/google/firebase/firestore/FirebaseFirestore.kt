// Stand-in for Cloud Firestore (Firebase is not served here): a read-only store of the JSON file
// that the system property "firestore.data" names, one array of documents per collection path:
// {"news": [{"id": "n1", "createdAt": 1765000000, ...}], "category/sport/posts": [...]}.
// A document's "id" field, else its index, is its id; a number is a Timestamp's seconds.
// Queries apply whereArrayContainsAny, orderBy, the startAfter cursor and limit in that order,
// and results reach their listeners on the main thread, through play-services' Task.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import java.io.File
import org.json.JSONObject

annotation class ServerTimestamp

fun interface EventListener<T> {
    fun onEvent(value: T?, error: Exception?)
}

class FirebaseFirestore private constructor(private val root: JSONObject) {

    fun collection(path: String) = CollectionReference(this, path)

    internal fun documents(path: String): List<DocumentSnapshot> {
        val array = root.optJSONArray(path) ?: return emptyList()
        return (0 until array.length()).map { index ->
            val data = array.getJSONObject(index)
            DocumentSnapshot(data.optString("id", index.toString()), data)
        }
    }

    companion object {
        /**
         * Each call builds a new store and reads the file again, unlike Firebase, which returns
         * one shared instance.
         */
        @JvmStatic
        fun getInstance() = FirebaseFirestore(
            System.getProperty("firestore.data")?.let { JSONObject(File(it).readText()) } ?: JSONObject()
        )
    }
}

open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val path: String,
    private val spec: Spec = Spec()
) {
    enum class Direction { ASCENDING, DESCENDING }

    internal data class Spec(
        val arrayField: String? = null,
        val anyOf: List<Any?> = emptyList(),
        val orderField: String? = null,
        val direction: Direction = Direction.ASCENDING,
        val after: DocumentSnapshot? = null,
        val limit: Int = Int.MAX_VALUE
    )

    private fun with(spec: Spec) = Query(firestore, path, spec)

    /**
     * An empty values list matches no documents here, whereas Firestore rejects an empty
     * array-contains-any filter.
     */
    fun whereArrayContainsAny(field: String, values: List<Any?>) = with(spec.copy(arrayField = field, anyOf = values))

    fun orderBy(field: String, direction: Direction) = with(spec.copy(orderField = field, direction = direction))

    fun startAfter(snapshot: DocumentSnapshot) = with(spec.copy(after = snapshot))

    fun limit(limit: Long) = with(spec.copy(limit = limit.toInt()))

    fun get(): Task<QuerySnapshot> = Tasks.forResult(QuerySnapshot(run()))

    /**
     * The listener gets a single result and no registration is returned. Firestore keeps listening
     * for changes and returns a ListenerRegistration.
     */
    fun addSnapshotListener(listener: EventListener<QuerySnapshot>) {
        get().addOnSuccessListener { listener.onEvent(it, null) }
    }

    private fun run(): List<DocumentSnapshot> {
        // Ties and unordered queries fall back to the document id, as in Firestore.
        val byId = compareBy<DocumentSnapshot> { it.id }
        // Documents that lack the ordered field are kept here and sorted as null, whereas
        // Firestore leaves them out of ordered queries. Values of mixed types do not compare
        // across types here either.
        val order = spec.orderField?.let { field ->
            val ascending = compareBy<DocumentSnapshot> { it.comparable(field) }.then(byId)
            if (spec.direction == Direction.DESCENDING) ascending.reversed() else ascending
        } ?: byId
        var documents = firestore.documents(path)
        spec.arrayField?.let { field ->
            documents = documents.filter { document -> document.array(field).any { it in spec.anyOf } }
        }
        documents = documents.sortedWith(order)
        spec.after?.let { cursor -> documents = documents.filter { order.compare(it, cursor) > 0 } }
        return documents.take(spec.limit)
    }
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, path: String) : Query(firestore, path) {
    fun document(id: String) = DocumentReference(firestore, "$path/$id")
}

class DocumentReference internal constructor(private val firestore: FirebaseFirestore, private val path: String) {
    fun collection(name: String) = CollectionReference(firestore, "$path/$name")
}

class DocumentSnapshot internal constructor(internal val id: String, private val data: JSONObject) {

    internal fun comparable(field: String): Comparable<*>? = when (val value = data.opt(field)) {
        is Number -> value.toDouble()
        else -> value as? Comparable<*>
    }

    internal fun array(field: String): List<Any?> =
        data.optJSONArray(field)?.let { array -> (0 until array.length()).map { array.get(it) } } ?: emptyList()

    /** Fills a new T through its no-arg constructor and setters; fields T lacks are ignored. */
    internal fun <T> toObject(type: Class<T>): T {
        val target = type.getDeclaredConstructor().newInstance()
        for (setter in type.methods) {
            if (!setter.name.startsWith("set") || setter.parameterCount != 1) continue
            val key = setter.name.removePrefix("set").replaceFirstChar { it.lowercase() }
            val value = data.opt(key) ?: continue
            setter.invoke(target, when (setter.parameterTypes[0]) {
                Timestamp::class.java -> Timestamp((value as Number).toLong(), 0)
                String::class.java -> value.toString()
                else -> value
            })
        }
        return target
    }
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>) {
    fun <T> toObjects(type: Class<T>): List<T> = documents.map { it.toObject(type) }
}
