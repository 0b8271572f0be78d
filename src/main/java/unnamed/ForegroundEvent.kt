package unnamed

/** Whether the app has a started activity; Unknown until the first change is seen. */
enum class ForegroundEvent { Unknown, Foregrounded, Backgrounded }
