package net.alanmaxwell.sql;

/** Only the type of a field or parameter that nothing uses. */
public class SQLServerInfoJDBC {
}
