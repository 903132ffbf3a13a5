/*
 * Base type for objects that answer a single isReady() query; subclasses supply the check.
 */
package app.reader;

abstract class ReadyCheck {
    abstract boolean isReady();
}
