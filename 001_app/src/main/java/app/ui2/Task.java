package app.ui2;

/** Base of the tasks the canvas holds. */
abstract class Task {
}
