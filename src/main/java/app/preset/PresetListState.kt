package app.preset

/** Loading state of the preset list. */
class PresetListState {
    enum class Status { Loading }
}
