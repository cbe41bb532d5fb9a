package app.zalvalix.ui

/** Home list mode: plain browsing, or picking scripts for delete / group changes. */
enum class SelectionMode { Normal, Selection }
