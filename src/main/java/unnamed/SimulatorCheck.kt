package unnamed

/** The emulator score of collectSimulatorInfo, computed once a process; -1 until then. */
object SimulatorCheck {
    @Volatile
    @JvmStatic
    var score = -1
}
