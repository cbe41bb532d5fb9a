/*
 * Holds one script's data and answers group-filter, equality and word-count queries. plainText and
 * wordCount share a lazy cache: both first call dropCacheIfEdited, which clears the cached text
 * and counts, storedWordCount included, once content differs from the cachedContent snapshot, so
 * assigning content needs no separate invalidation call. wordCount gets its text through
 * plainText.
 */
package com.ixmefen.nanoteleprompter

import app.groups.GroupObject
import app.zalvalix.ui.TextStats
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * This class stores information about a script.
 */
data class ScriptObject constructor(
    var scriptId: Int = 0,
    var Title: String = "",
    var content: String? = "",
    var storedWordCount: Int = 0,
    var TimeStamp: String? = null,
    var DriveId: String? = null,
    var isSelected: Boolean = false,
    var groups: MutableList<GroupObject> = arrayListOf()
) {

    @Transient
    private var cachedPlainText: String? = null

    /**
     * Seeded only from a positive storedWordCount; a stored 0 counts as unknown and leads to a
     * recount.
     */
    @Transient
    private var cachedWordCount: Int? = storedWordCount.takeIf { it > 0 }

    /** The content that the cached text and counts were taken from. */
    @Transient
    private var cachedContent: String? = content

    /** Drops the cached text and counts, the stored count too, once content has been edited. */
    private fun dropCacheIfEdited() {
        if (cachedContent == content) return
        cachedContent = content
        // Resetting storedWordCount too keeps wordCount from trusting the count of the old text.
        storedWordCount = 0
        cachedWordCount = null
        cachedPlainText = null
    }

    /**
     * Matches by id: every filter id must occur in groups. Example: groups {1,2} with filter {2,3}
     * gives false at 3; an empty filter gives true, but any filter against a script with no groups
     * gives false.
     */
    fun containsAllGroups(filterGroups: ArrayList<GroupObject>): Boolean {
        for (filterGroup in filterGroups) {
            var found = false
            if (groups.isEmpty()) return false
            for (group in groups) {
                if (filterGroup.id == group.id) {
                    found = true
                    break
                }
            }
            if (!found) {
                return false
            }
        }
        return true
    }

    /**
     * An empty filter list or a script without groups gives false.
     */
    fun hasAnyGroup(filterGroups: ArrayList<GroupObject>): Boolean {
        for (filterGroup in filterGroups) {
            if (groups.isEmpty()) continue
            for (group in groups) {
                if (filterGroup.id == group.id) {
                    return true
                }
            }
        }
        return false
    }

    companion object {
        private fun calendar(): Calendar {
            return Calendar.getInstance(TimeZone.getTimeZone("GMT"))
        }

        /**
         * SSSS zero-pads the milliseconds to four digits, so 45 ms prints as 0045.
         */
        val isoNow: String
            get() {
                val date: Date = calendar().time
                val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSS")
                return sdf.format(date)
            }

        val compactNow: String
            get() {
                val date: Date = calendar().time
                // "HH" is the 24-hour clock, so a morning and an evening time give different digits.
                val sdf = SimpleDateFormat("yyyyMMddHHmmssSSSS")
                return sdf.format(date)
            }

        fun iso(date: Date?): String {
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSS")
            return sdf.format(date)
        }
    }

    /**
     * Order: invalidate, then the cached count, then blank content as 0, then a positive
     * storedWordCount, and only then TextStats counts plainText, storing the result in both
     * storedWordCount and the cache.
     */
    val wordCount: Int
        get() {
            dropCacheIfEdited()
            cachedWordCount?.let { return it }

            if (content.isNullOrBlank()) {
                storedWordCount = 0
                cachedWordCount = 0
                cachedPlainText = ""
                return 0
            }

            if (storedWordCount > 0) {
                cachedWordCount = storedWordCount
                return storedWordCount
            }

            // Counts the words of plainText, the whole content as plain text.
            val count = TextStats.countWords(plainText)
            storedWordCount = count
            cachedWordCount = count
            return count
        }

    /**
     * Null or blank content caches an empty string without calling TextStats.
     */
    val plainText: String
        get() {
            dropCacheIfEdited()
            cachedPlainText?.let { return it }

            val text = content
            if (text.isNullOrBlank()) {
                cachedPlainText = ""
                return ""
            }

            return TextStats.htmlToPlainText(text).also {
                cachedPlainText = it
            }
        }

    /**
     * scriptId, TimeStamp and DriveId are ignored; groups use List equality, so order counts, and
     * reading wordCount or plainText can change storedWordCount and so the result.
     */
    fun sameContentAs(script: ScriptObject): Boolean {
        var sameGroups = true
        if (script.groups != this.groups) {
            sameGroups = false
        }
        return this.Title == script.Title &&
                this.content == script.content &&
                this.storedWordCount == script.storedWordCount &&
                this.isSelected == script.isSelected &&
                sameGroups
    }

    /**
     * Lists the constructor properties only, not the cache fields, and prints the whole content.
     */
    override fun toString(): String {
        return "ScriptObject(ID=$scriptId, Title=$Title, content=$content, storedWordCount=$storedWordCount, TimeStamp=$TimeStamp, DriveId=$DriveId, IsSelected=$isSelected, groups=$groups)"
    }

}
