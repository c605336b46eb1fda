package net.mar;

/** Only the type of a field that nothing uses. */
public class RetrieverManager {
}
