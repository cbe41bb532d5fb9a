/*
 * Turns the rows of a script/group query cursor into flat ScriptRecord values, each row pairing
 * one script with one group. It then rebuilds two shared caches from them: a list of scripts, each
 * carrying its groups, and a list of groups, each carrying its scripts. readScripts is the entry
 * point and calls buildScripts and buildGroups. Each of those replaces the companion's list with a
 * new one, so a list a caller kept from an earlier call goes stale. markSelected then flags
 * entries of the scripts cache in place.
 */
package com.ixmefen.nanoteleprompter

import android.database.Cursor
import android.database.sqlite.SQLiteBlobTooBigException
import app.groups.GroupObject

data class ScriptRecord(
    val scriptId: Int = 0,
    val title: String = "",
    val content: String? = "",
    val wordCount: Int = 0,
    val timeStamp: String? = null,
    val driveId: String? = null,
    val selected: Boolean = false,
    val selectable: Boolean = false,
    val groupId: Int? = null,
    val groupTitle: String? = null,
    val groupColor: Int? = null,
) {
    override fun toString(): String {
        return "ScriptAndGroupObject(Script_ID=$scriptId, Script_Title=$title, Script_Content=$content, Script_WordCount=$wordCount, Script_TimeStamp=$timeStamp, Script_DriveId=$driveId, Script_IsSelected=$selected, Script_Selectable=$selectable, Group_Id=$groupId, Group_Title=$groupTitle, Group_color=$groupColor)"
    }

    companion object ScriptRepository {
        /**
         * Exposes the companion object itself as a static field for Java callers.
         */
        @JvmField val repository = this
        var scripts = arrayListOf<ScriptObject>()
        var groups = arrayListOf<GroupObject>()

        fun readScripts(data: Cursor): List<ScriptRecord> {
            val scriptsAndGroups = arrayListOf<ScriptRecord>()
            // Indices are looked up once before the loop; only word_count is checked for a missing
            // column (-1) or a null value, and it falls back to 0.
            val idColumnIndex = data.getColumnIndex("_id")
            val titleColumnIndex = data.getColumnIndex("title")
            val contentColumnIndex = data.getColumnIndex("content")
            val wordCountColumnIndex = data.getColumnIndex("word_count")
            val timeStampColumnIndex = data.getColumnIndex("TimeStamp")
            val driveIdColumnIndex = data.getColumnIndex("DriveId")
            val groupIdColumnIndex = data.getColumnIndex("groupId")
            val groupTitleColumnIndex = data.getColumnIndex("groupTitle")
            val existingGroupIds = arrayListOf<Int>()
            for (count in 0 until data.count) {
                if (count < 0) return emptyList()
                try {
                    data.moveToPosition(count)
                    val scriptsAndGroup =
                        ScriptRecord(
                            data.getInt(idColumnIndex),
                            data.getString(titleColumnIndex),
                            data.getString(contentColumnIndex),
                            if (wordCountColumnIndex != -1 && !data.isNull(wordCountColumnIndex)) {
                                data.getInt(wordCountColumnIndex)
                            } else {
                                0
                            },
                            data.getString(timeStampColumnIndex),
                            data.getString(driveIdColumnIndex),
                            groupId = data.getInt(groupIdColumnIndex),
                            groupTitle = data.getString(groupTitleColumnIndex),
                        )
                    scriptsAndGroups.add(scriptsAndGroup)
                } catch (e: SQLiteBlobTooBigException) {
                    continue
                }
            }
            buildScripts(scriptsAndGroups)
            buildGroups(scriptsAndGroups)
            return scriptsAndGroups
        }

        fun buildGroups(scriptsAndGroups: List<ScriptRecord>): ArrayList<GroupObject> {
            groups = arrayListOf()
            // Example: rows (s1,g2), (s2,g2) and (s1,0) yield one group g2 holding s1 and s2; the
            // 0 bucket and any null bucket are dropped.
            scriptsAndGroups.groupBy { it.groupId }.forEach { (id, scripts) ->
                val scriptGroup =
                    scripts[0].groupId?.let {
                        if (id == 0) return@forEach
                        GroupObject(it, scripts[0].groupTitle ?: "")
                    } ?: return@forEach
                scripts.forEach {
                    // Rows with scriptId -1 contribute their group but no script, so a group can
                    // end up with an empty script list.
                    if (it.scriptId != -1) {
                        scriptGroup.scripts.add(
                            ScriptObject(
                                it.scriptId,
                                it.title,
                                it.content,
                                it.wordCount,
                                it.timeStamp,
                                it.driveId,
                            ),
                        )
                    }
                }
                groups.add(scriptGroup)
            }
            if (groups.size > 1) {
                groups.sortBy { it.title }
            }
            return groups
        }

        fun buildScripts(scriptsAndGroups: List<ScriptRecord>): List<ScriptObject> {
            scripts = arrayListOf()
            // The lambda's scripts parameter shadows the companion list, hence this.scripts below;
            // the return after the loop reads the companion list again. Example: rows (s1,g2),
            // (s1,g3) and (s1,0) yield one s1 carrying groups g2 and g3.
            scriptsAndGroups.groupBy { it.scriptId }.forEach { (id, scripts) ->
                if (id == -1) return@forEach
                val script =
                    ScriptObject(
                        scripts[0].scriptId,
                        scripts[0].title,
                        scripts[0].content,
                        scripts[0].wordCount,
                        scripts[0].timeStamp,
                        scripts[0].driveId,
                    )
                scripts.forEach {
                    // This return@forEach skips only the current row, not the whole script. A row
                    // that reaches the !! must have a non-null groupId, which readScripts always
                    // supplies.
                    if (it.groupId == 0) return@forEach
                    script.groups.add(
                        GroupObject(
                            it.groupId!!,
                            it.groupTitle ?: "",
                        ),
                    )
                }
                this.scripts.add(script)
            }
            return scripts
        }

        fun markSelected(selectd: List<Int>): ArrayList<ScriptObject> {
            scripts.forEach {
                // Updates the cached objects in place and returns the cache itself; ids that are
                // not in the cache are ignored.
                it.isSelected = selectd.contains(it.scriptId)
            }
            return scripts
        }
    }
}
