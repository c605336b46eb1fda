/*
 * Stand-in for the jTDS JDBC driver and the SQL Server databases it reaches. It takes the
 * jdbc:jtds:sqlserver://host:port/DB;user=..;password=.. URLs (any host and port, never contacted)
 * and hands the work to one in-memory H2 database in MSSQLServer mode, one H2 schema per SQL
 * Server database, seeded from sqlserver/*.sql. It takes the SQL Server forms the code sends:
 * DB..table, DB.dbo.table, dbo.table, #temp tables of the connection, "for browse",
 * set fmtonly/noexec/showplan_all/showplan_xml, and exec of the procedures in Procedures.
 */
package net.sourceforge.jtds.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Driver implements java.sql.Driver {
    static final String PREFIX = "jdbc:jtds:sqlserver://";
    static final String H2URL = "jdbc:h2:mem:sqlserver;MODE=MSSQLServer;DB_CLOSE_DELAY=-1;IGNORECASE=TRUE;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE";
    static final String[] SEEDS = {"master", "userInterface", "WSA", "VSA", "others"};
    static java.sql.Driver h2;
    /** The H2 schemas by lower-case name: H2 matches schema names by case, SQL Server does not. */
    static final Map<String, String> SCHEMAS = new HashMap<>();

    static final Pattern URL_DB = Pattern.compile("^" + Pattern.quote(PREFIX) + "[^/;]*/?([^;]*)");
    static final Pattern SET = Pattern.compile("(?i)set\\s+(fmtonly|noexec|showplan_all|showplan_xml)\\s+(on|off)\\s*;?");
    static final Pattern EXEC = Pattern.compile("(?is)exec(?:ute)?\\s+([\\w.\\[\\]]+)(.*)");
    static final Pattern EXEC_ARG = Pattern.compile("'((?:[^']|'')*)'|([^,\\s]+)");
    static final Pattern LITERAL = Pattern.compile("'(?:[^']|'')*'|\"[^\"]*\"");

    static {
        try {
            DriverManager.registerDriver(new Driver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** SQL Server's SQUARE, which H2 lacks (alias made in master.sql). */
    public static double square(double x) {
        return x * x;
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) return null;
        Matcher m = URL_DB.matcher(url);
        m.find();
        String db = m.group(1).isEmpty() ? "master" : m.group(1);
        Connection c = open();
        try (Statement s = c.createStatement()) {
            String schema = "\"" + SCHEMAS.getOrDefault(db.toLowerCase(), db).replace("\"", "\"\"") + "\"";
            s.execute("SET SCHEMA " + schema);
            s.execute("SET SCHEMA_SEARCH_PATH " + schema + ", PUBLIC");
        } catch (SQLException e) {
            c.close();
            throw new SQLException("Cannot open database \"" + db + "\" requested by the login.", "S1000", e);
        }
        return (Connection) proxy(Connection.class, new Conn(c));
    }

    static synchronized Connection open() throws SQLException {
        java.sql.Driver d = h2;
        try {
            if (d == null) d = (java.sql.Driver) Class.forName("org.h2.Driver").getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new SQLException(e);
        }
        Connection c = d.connect(H2URL, new Properties());
        if (h2 == null) {
            try (Statement s = c.createStatement()) {
                for (String name : SEEDS) s.execute("RUNSCRIPT FROM 'classpath:/sqlserver/" + name + ".sql'");
                ResultSet rs = s.executeQuery("SELECT SCHEMA_NAME FROM INFORMATION_SCHEMA.SCHEMATA");
                while (rs.next()) SCHEMAS.put(rs.getString(1).toLowerCase(), rs.getString(1));
            }
            h2 = d;
        }
        return c;
    }

    static Object proxy(Class<?> type, InvocationHandler h) {
        return Proxy.newProxyInstance(Driver.class.getClassLoader(), new Class<?>[] {type}, h);
    }

    static Object call(Object target, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** Rewrites SQL Server names to H2 ones, outside string literals and quoted names. */
    static String translate(String sql) {
        StringBuilder out = new StringBuilder();
        Matcher lit = LITERAL.matcher(sql);
        int from = 0;
        while (lit.find()) {
            out.append(names(sql.substring(from, lit.start()))).append(lit.group());
            from = lit.end();
        }
        out.append(names(sql.substring(from)));
        return out.toString().replaceFirst("(?i)\\s+for\\s+browse\\s*$", "");
    }

    static String names(String s) {
        s = s.replaceAll("(?i)\\bcreate\\s+table\\s+#", "CREATE LOCAL TEMPORARY TABLE #");
        s = Pattern.compile("#(\\w+)").matcher(s).replaceAll(r -> "\"#" + r.group(1).toLowerCase() + "\"");
        s = s.replaceAll("(?i)(\\w+)\\.dbo\\.", "$1.")
            .replaceAll("(\\w+)\\.\\.", "$1.")
            .replaceAll("(?i)(?<![\\w.])dbo\\.", "")
            // "distance float primary key (upID,archiveID)": a table constraint without its comma
            .replaceAll("(?i)(?<=[^,\\s])\\s+primary\\s+key\\s*\\(", ", PRIMARY KEY (");
        return Pattern.compile("(?<![\\w.])(\\w+)(?=\\.)").matcher(s)
            .replaceAll(r -> Matcher.quoteReplacement(SCHEMAS.getOrDefault(r.group(1).toLowerCase(), r.group(1))));
    }

    /** The literal arguments of "exec proc 'a',1,?": strings, numbers, NULL or ? (from params). */
    static List<Object> execArgs(String text, TreeMap<Integer, Object> params) {
        List<Object> args = new ArrayList<>();
        Matcher m = EXEC_ARG.matcher(text);
        int p = 1;
        while (m.find()) {
            if (m.group(1) != null) args.add(m.group(1).replace("''", "'"));
            else if (m.group(2).equals("?")) args.add(params.get(p++));
            else if (m.group(2).equalsIgnoreCase("null")) args.add(null);
            else args.add(m.group(2));
        }
        return args;
    }

    /** One SQL Server connection: its H2 session and its SET options. */
    static class Conn implements InvocationHandler {
        final Connection h2;
        boolean noexec, showplanAll, showplanXml;

        Conn(Connection h2) {
            this.h2 = h2;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getName().equals("createStatement"))
                return proxy(Statement.class, new Stmt(this, (Statement) call(h2, method, args)));
            if (method.getName().equals("prepareStatement")) {
                Matcher exec = EXEC.matcher(((String) args[0]).trim());
                if (exec.matches()) return proxy(PreparedStatement.class, new ExecStmt(this, exec));
                args[0] = translate((String) args[0]);
            }
            return call(h2, method, args);
        }

        /** Runs one statement text as SQL Server would, or returns null to let H2 run it. */
        Object[] special(String sql) throws SQLException {
            Matcher set = SET.matcher(sql);
            if (set.matches()) {
                boolean on = set.group(2).equalsIgnoreCase("on");
                switch (set.group(1).toLowerCase()) {
                    case "noexec": noexec = on; break;
                    case "showplan_all": showplanAll = on; break;
                    case "showplan_xml": showplanXml = on; break;
                    default: break;
                }
                return new Object[] {null};
            }
            if (showplanAll || showplanXml) return new Object[] {Procedures.plan(h2, translate(sql), showplanXml)};
            Matcher exec = EXEC.matcher(sql);
            if (exec.matches()) return new Object[] {Procedures.run(h2, exec.group(1), execArgs(exec.group(2), new TreeMap<>()))};
            if (noexec) {
                h2.prepareStatement(translate(sql)).close();
                return new Object[] {null};
            }
            return null;
        }
    }

    /** A Statement: each text goes through Conn.special, then H2. */
    static class Stmt implements InvocationHandler {
        final Conn conn;
        final Statement h2;
        ResultSet last;

        Stmt(Conn conn, Statement h2) {
            this.conn = conn;
            this.h2 = h2;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String name = method.getName();
            if (name.equals("getResultSet") && last != null) {
                ResultSet rs = last;
                last = null;
                return rs;
            }
            if (args == null || !(args[0] instanceof String) || !name.startsWith("execute"))
                return call(h2, method, translated(name, args));
            Object[] done = conn.special(((String) args[0]).trim());
            if (done == null) return call(h2, method, translated(name, args));
            ResultSet rs = (ResultSet) done[0];
            if (name.equals("executeQuery")) {
                if (rs == null) throw new SQLException("The statement did not return a result set.");
                return rs;
            }
            if (name.equals("execute")) {
                last = rs;
                return rs != null;
            }
            return method.getReturnType() == long.class ? (Object) 0L : (Object) 0;
        }

        static Object[] translated(String name, Object[] args) {
            if (args != null && args[0] instanceof String && (name.startsWith("execute") || name.equals("addBatch")))
                args[0] = translate((String) args[0]);
            return args;
        }
    }

    /** A PreparedStatement of "EXEC proc ?,?,..": keeps the parameters, runs the procedure. */
    static class ExecStmt implements InvocationHandler {
        final Conn conn;
        final Matcher exec;
        final TreeMap<Integer, Object> params = new TreeMap<>();

        ExecStmt(Conn conn, Matcher exec) {
            this.conn = conn;
            this.exec = exec;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String name = method.getName();
            if (name.startsWith("set") && args != null && args.length >= 2 && args[0] instanceof Integer) {
                params.put((Integer) args[0], name.equals("setNull") ? null : args[1]);
                return null;
            }
            if (name.equals("close") || name.equals("clearParameters")) {
                params.clear();
                return null;
            }
            if (name.equals("execute") || name.equals("executeUpdate") || name.equals("executeQuery")) {
                ResultSet rs = Procedures.run(conn.h2, exec.group(1), execArgs(exec.group(2), params));
                if (name.equals("executeQuery")) return rs;
                return name.equals("execute") ? (Object) (rs != null) : (Object) 0;
            }
            throw new SQLFeatureNotSupportedException(name + " on an EXEC statement");
        }
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
