package uk.ac.zalsatro.wfau;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import net.alanmaxwell.sql.WSASQLRetrieverThread;

public class SQLMethods  {

	static String doubleQuotes = "\"";
	private static int MAXLENGTH = 20000;
	private static int WEBQUERIESLENGTH = 4096;
	static String[] COLOURS = {"R","G","B"};
	
	/**
	 * returns basic SQl to get details of required filters for this archive.
	 */
	public static String getRequiredFiltersSQL() {
		return "select filterid,npass from requiredfilters";
	}
	
	/**
	 * Constructs and returns SQL that can be used for cross id for first argument is a result set of required filters as input by rset object.
	 * mergelogTable should be the name of the mergelog
	 * multiframeTable should be the name of the multiframe.
	 * Returns the SQL as a string buffer. 
	 */
	public static StringBuffer getFramesetSQL(ResultSet  rset,String mergelogTable,String multiframeTable) {
		return SQLMethods.getFramesetSQL( rset, mergelogTable, multiframeTable, 1);
	}
	
	/**
	 * Constructs and returns SQL that can be used for cross id for first argument is a result set of required filters as input by rset object.
	 * mergelogTable should be the name of the mergelog
	 * multiframeTable should be the name of the multiframe.
	 * Returns the SQL as a string buffer, or null if there are no rows or an SQL error occurs. 
	 */
	public static StringBuffer getFramesetSQL(ResultSet  rset,String mergelogTable,String multiframeTable, int archiveID) {
		StringBuffer sbSQL = new StringBuffer("");
		String mfidName = null;
		int filterid=0;
		int npass = 0;
		int i = 0;
		int row = 0;

		boolean first = true;
		
		try {
			while (rset.next()) {
				row++;
				filterid =  rset.getInt("filterid");
				npass = rset.getInt("npass");

				if (npass == 1) {
					mfidName = VDFSSchema.getFilterName(filterid, archiveID)+"mfid";
					//Put a or between the filters
					if (!first) sbSQL.append(" or ");
					first = false;
					sbSQL.append(mergelogTable+"."+mfidName+"="+multiframeTable+".multiframeid");
				} else if (npass > 1) {
					//Cope with multiple passes.
					for (i = 0; i < npass; i++) {
						mfidName = VDFSSchema.getFilterName(filterid, archiveID)+"_"+(i+1)+"mfid";
						//Put a or between the filters
						if (!first) sbSQL.append(" or ");
						first = false;
						sbSQL.append(mergelogTable+"."+mfidName+"="+multiframeTable+".multiframeid");
					}
				}
			} 

			if (row > 0) 
				return sbSQL;
			return null;
			
		} catch (SQLException se) {}
		return null;
	}

	/**
	 * Method getLoginDetailsSQL.
	 * @param category category of the user, eg ukidss nonsurvey
	 * @param emailAddress for the user to get details of
	 * @param archive archive name; no SQL is returned for the VSA
	 * @return String SQL to return the users details for the caller
	 */
	public static String getLoginDetailsSQL(String category,String emailAddress, String archive) { 
		if ((archive != null) && (archive.equalsIgnoreCase("VSA"))) return null;
		if ((category != null) && (category.equalsIgnoreCase("ukidss"))) 
			return "select username,password,community from wsa_users where email = '"+emailAddress.trim().replace("'", "''")+"'";
		else if ((category != null) && (category.equalsIgnoreCase("nonsurvey"))) 
			return "select username,password,community from wsa_nonSurveyUsers where email = '"+emailAddress.trim().replace("'", "''")+"'";
		return null;
			
	}
	

	/**
	 *  Method getNSDBs.
	 *  @return String containing SQL to return  list of databases for valid databases for the
	 *  calling user.
	 */
	public static String getNSDBs(String user) {
		return "select name from master.dbo.sysdatabases where name like '"+escapeLiteral(user)+"v2%' or name like'"+escapeLiteral(user)+"' order by name desc";
	}

	/**
	 * Doubles single quotes so the value can be placed inside a quoted SQL string literal.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	

	
	/**
	 * Method getNSFilterIDSQL.
	 * @param database database for this user.
	 * @param user users mydb tables for which to return how many passes has been required
	 * @return String SQL to return required filters of the programme whose detection table belongs to the user
	 */
	public static String getNSFilterIDSQL(String database, String user) {
		return "select filterID,npass from "+database+"..programme as p,"+database+"..requiredfilters as rf "+
			"where p.programmeid=rf.programmeid and detectionTable = '"+escapeLiteral(user)+"Detection'";
	}
	
	/**
	 * Method getNSFilterIDSQL.
	 * @param database database for this user.
	 * @return String SQL to return required filters that were sent for ingestion into 
	 * the given database. 
	 */
	public static String getNSFilterIDSQL(String database) {
		return "select filterID,npass from "+database+"..programme as p,"+database+"..requiredfilters as rf "+
		"where p.programmeid=rf.programmeid and p.programmeid > 1000";
	}	
	
	/**
	 * Method getUpdateQStatusSQLURL.
	 * @param qID query id
	 * @param qStatus query status
	 * @param resultsURL URL of the query results
	 * @return String SQL to update the given query to the new status and results URL
	 */
	public static String getUpdateQStatusSQLURL(int qID, int qStatus, String resultsURL) {
		return "exec userInterface..spUpdateQStatusAndURL "+qID+","+qStatus+",'"+escapeLiteral(resultsURL)+"'";
	}
	
	/**
	 * Method getUpdateQStatusSQL.
	 * @param qID query id
	 * @param qStatus query status
	 * @return String SQL to update the given query to the new status
	 */
	public static String getUpdateQStatusSQL(int qID, int qStatus) {
		return "exec userInterface..spUpdateQStatus "+qID+","+qStatus;
	}
	

	/**
	 * Method checkQueryPlan.
	 * checks query plan returned before actually allowing the query to be submitted 
	 * @param stmt the statement on the db connection on which to run the check.
	 * @param SQL the sql submitted.
	 * @return String the plan warnings, or null if there are none.
	 */
	public static String checkQueryPlan(Statement stmt, String SQL) throws SQLException {
		
		StringBuffer warnings = new StringBuffer("");
		
		stmt.executeUpdate("SET SHOWPLAN_ALL ON");
		long maxRows=0;
		try {
			ResultSet rs = stmt.executeQuery(SQL);	
			ResultSetMetaData rsmd = rs.getMetaData();
			rsmd.getColumnCount();
			
			while (rs.next()){
				if (rs.getLong("estimaterows") > maxRows) maxRows=rs.getLong("estimaterows");
				if(rs.getString("warnings") != null) {
					warnings.append(" Warning: [");
					warnings.append(rs.getString("warnings"));
					warnings.append("] \n");
				}
			}
		} finally {
			stmt.executeUpdate("SET SHOWPLAN_ALL OFF");
		}

		if (((maxRows>100000000) && !SQL.matches("(?i).*count.*")) || maxRows > 10000000000L) {
			warnings.append(" Warning: [Part of query estimated to return ");
			warnings.append(maxRows);
			warnings.append(" rows, check you have joined the tables in your query?] ");
		}
		
		if (warnings.length() > 1) return warnings.toString();
		return null;
		
	}
	
	/**
	 * Method Checks that SQL is valid by executing SQL with noexec option
	 * @param stmt statement to run the check with
	 * @param SQL the sql is expected to be parsed before calling.
	 */
	public static void checkValidSQL(Statement stmt,  String SQL) throws SQLException {
		stmt.executeUpdate("set noexec on");
		try {
			stmt.executeUpdate(SQL);
		} finally {
			stmt.executeUpdate("set noexec off");
		}
		
		stmt = null;
	}
	
	/**
	 * Method Checks that SQL is valid by executing SQL with noexec option
	 * @param conn  db connection on which to run the check.
	 * @param SQL the sql is expected to be parsed before calling.
	 */
	public static void checkValidSQL(Connection conn, String SQL) throws SQLException {

		Statement stmt = conn.createStatement();
		try {
			stmt.executeUpdate("set noexec on");
			try {
				stmt.executeUpdate(SQL);
			} finally {
				stmt.executeUpdate("set noexec off");
			}
		} finally {
			stmt.close();
		}
		
		stmt = null;
		conn = null;
	}
	
	/**
	 * Method browseSQL.
	 * @param conn  db connection on which to run the check.
	 * @param SQL the sql to run
	 * @return the result set metadata associated with this query
	 * @throws SQLException
	 */
	public static ResultSetMetaData browseSQL(Connection conn, String SQL) throws SQLException {
		try {
			// Cut off a trailing comment; queries on the amenhotep, thutmose and sql6df
			// servers don't get the 'for browse' clause.
			int commentPos = SQL.indexOf("--");
			if (commentPos<0) commentPos=SQL.length();
			String pSQL = SQL.substring(0, commentPos);

			if ( !(pSQL.matches("(?i).*amenhotep\\..*")) &&
				 !(pSQL.matches("(?i).*thutmose\\..*")) &&
				 !(pSQL.matches("(?i).*sql6df\\..*")) ) {
				pSQL += " for browse";
			}

			PreparedStatement pstmt = conn.prepareStatement(pSQL);
			conn = null;
			return pstmt.getMetaData();
		} catch (Exception e) {
			WSASQLRetrieverThread.logger.error(e);
			return null;
		}
	}
	
	/**
	 * Method parseSQL.
	 * Strips some system procedures that are allowed but we want to stop users from using
	 * eg. xp_cmdshell is replaced with 'as#cmdshell'
	 * @param SQL the sql to parse
	 * @return String parsed SQL.
	 */
	public static String parseSQL(String SQL) throws Exception{
		return SQLMethods.parseSQL(SQL, MAXLENGTH);
	}
	
	/**
	 * Method parseSQL.
	 * Strips some system procedures that are allowed but we want to stop users from using
	 * eg. xp_cmdshell is replaced with 'as#cmdshell'
	 * @param SQL the sql to parse
	 * @param maxLength the maximum length of sql string allowed to be submitted to query manager
	 * @return String parsed SQL.
	 */
	public static String parseSQL(String SQL, int maxLength) throws Exception{
		boolean parsed = true;
		
		String parsedSQL = SQL.trim();
		parsedSQL = parsedSQL.replaceAll("\r?\n|\\s+"," ");
		parsedSQL = parsedSQL.replace('\"','\'');
		StringBuffer sb = new StringBuffer("");
		parsedSQL = parsedSQL.replaceAll("(?i)\\sxp_|\\ssp_|\\sfn_|\\sms_|\\sdt_|\\.xp_|\\.sp_|\\.fn_|\\.ms_|\\.dt_|(?<=[^\\w\\s.])(?:xp_|sp_|fn_|ms_|dt_)", " as#");
		
		//check length of query, and that it starts with a select or a userInterface exec
		if (SQL.length() > maxLength) {
			sb.append("SQL query string length greater than "+maxLength+" characters." );
			parsed = false;
		}

		if ( parsedSQL.toLowerCase().indexOf("select")!=0 && (parsedSQL.toLowerCase().indexOf("exec userinterface..") != 0) ){

			sb.append("Query must start with a select statement");
			parsed = false;
		}
		if (!parsed) {
			throw(new Exception(sb.toString()));
		}
		
		return parsedSQL;

	}

	
	public static String getWebqueriesString(String SQLQuery, int row, long elapsedTime, String user, String ipAddress ) {
		return "exec dbo.spUpdateWebqueries  '" +
		SQLQuery.substring(0,Math.min(SQLQuery.length(),WEBQUERIESLENGTH)).replaceAll("\r?\n"," ").replaceAll("'", "''") +
		" ',"+row+","+elapsedTime+",'"+escapeLiteral(user)+"','"+escapeLiteral(ipAddress)+"'";
	}
	
	public static String getWebqueriesString(String SQLQuery, int row, long elapsedTime, String user, String ipAddress, String dbName ) {
		return "exec userInterface..spUpdateWebqueries  '" +
		SQLQuery.substring(0,Math.min(SQLQuery.length(),WEBQUERIESLENGTH)).replaceAll("\r?\n"," ").replaceAll("'", "''") +
		" ',"+row+","+elapsedTime+",'"+escapeLiteral(user)+"','"+escapeLiteral(ipAddress)+"','"+escapeLiteral(dbName)+"'";
	}

	public static String getWebqueriesString(String SQLQuery, int row, long elapsedTime, String user, String ipAddress, String dbName, int row_size ) {
		return "exec userInterface..spUpdateWebqueries  '" +
		SQLQuery.substring(0,Math.min(SQLQuery.length(),WEBQUERIESLENGTH)).replaceAll("\r?\n"," ").replaceAll("'", "''") +
		" ',"+row+","+elapsedTime+",'"+escapeLiteral(user)+"','"+escapeLiteral(ipAddress)+"','"+escapeLiteral(dbName)+"',"+row_size;
	}
	
	public static String getWSACrossIDSQL(String select, String tableName, String colID, String extraFrom, String extraWhere) {
		
		
		return "SELECT #upload.*,#proxtab.distance,"+select+" \n"+
		"FROM  #upload left outer join #proxtab on #upload.upload_id=upid "+
		"left outer join "+tableName+" on "+tableName+"."+colID+"=archiveID "+
		extraFrom+" "+extraWhere +" \n"+
		"order by upload_id";
	}
	
	
	
	// extra code for crossids........
	public static String getPhotomSQL(String select, String ra, String dec, int progID) {
		StringBuffer sb = new StringBuffer(select);
		sb.append(",illumfile,catname");
		sb.append(" from Multiframe as mf, Multiframedetector as mfd, currentastrometry as ca, filter as f, ") ;
		sb.append(WSASchema.getMergeTableName(progID)+" as ml ");
		sb.append(" where mf.multiframeId=mfd.multiframeId and mf.multiframeId=ca.multiframeId and mfd.extNum=ca.extNum and f.filterid=mf.filterid ");
		sb.append(" and ((" +ra+" >= minRA and "+ra+" <= maxRA) or ("+ ra +" + 360.0 >= minRA and "+ra+" + 360.0 <= maxRA)) and ( "+dec+" >= minDec and "+dec+" <= maxDec)");
		
		String [] bands = WSASchema.getBands(progID);
		sb.append(" and (");
		for (int i = 0; i < bands.length; i++) {
			sb.append(" (ml."+bands[i]+"mfid=mfd.multiframeId and ml."+bands[i]+"enum=mfd.extnum) ");
			if (i < (bands.length-1))  sb.append(" or ");
		}
		sb.append(") order by mf.filterID");
		
		return sb.toString();
	}

	/**
	 * Returns the SQL to retrieve the red, green 
	 * and blue images overlapping the given region.
	 * @param raL
	 * @param raH
	 * @param decL
	 * @param decH
	 * @param RGB
	 * @param mergelog
	 * @return sql for colourregion method
	 */
	public static String getColourRegionSQL(String raL, String raH, String decL, String decH,String[] RGB,String mergelog) {

		StringBuffer sb = new StringBuffer("select ml.framesetid");
		for (int i = 0; i < RGB.length; i++) {
			sb.append(", mf"+COLOURS[i]+".filename as "+COLOURS[i]+"file");
			sb.append(", mfd"+COLOURS[i]+".extnum as "+COLOURS[i]+"extnum");
			sb.append(", mf"+COLOURS[i]+".exptime as "+COLOURS[i]+"exptime");
			sb.append(", mf"+COLOURS[i]+".nustep as "+COLOURS[i]+"nustep");
			sb.append(", mf"+COLOURS[i]+".njitter as "+COLOURS[i]+"njitter");
			sb.append(", mfd"+COLOURS[i]+".photzpcat as "+COLOURS[i]+"photzpcat ");
			sb.append(", mf"+COLOURS[i]+".filterID as "+COLOURS[i]+"filterID \n");
		}
		sb.append("from ( select framesetid from currentastrometry as ca, "+mergelog+" as ml where ");
		
		for (int i = 0; i < RGB.length; i++) {
			sb.append(RGB[i]+"mfid > 0 and ");
		}
		sb.append("( (ca.multiframeid=ml."+RGB[0]+"mfid and ca.extnum=ml."+RGB[0]+"enum) and ( \n");
		sb.append("(minRA <= "+raL+" and maxRA >= "+raL+") or (minRA >= "+raL+" and minRA <= "+raH+") or (minRA <= "+raH+" and maxRA >= "+raH+") or (minRA >= "+raL+"-360 and minRA <= "+raH+"-360) or (minRA <= "+raL+"+360 and maxRA >= "+raL+"+360) ) \n");
		sb.append(" and ( (minDec <= "+decL+" and maxDec >= "+decL+") or (minDec >= "+decL+" and minDec <= "+decH+") ) ) )"+
				   "as t , \n");
		sb.append(mergelog+" as ml ");
		for (int i = 0; i < RGB.length; i++) {
			sb.append(" ,multiframe as mf"+COLOURS[i]);
			sb.append(" ,multiframedetector as mfd"+COLOURS[i]);
		}
		sb.append(" where ml.framesetid=t.framesetid ");
		for (int i = 0; i < RGB.length; i++) {
			sb.append("  and mf"+COLOURS[i]+".multiframeid=mfd"+COLOURS[i]+".multiframeid ");
			sb.append(" and (ml."+RGB[i]+"mfid = mf"+COLOURS[i]+".multiframeid and ml."+RGB[i]+"enum=mfd"+COLOURS[i]+".extnum)");
		}

		
		return sb.toString();
		
	}
	
	/**
	 * Returns size of the record in number of bytes of a row in the result set.
	 * @return int Returns the recordLength.
	 */
	public static int getSizeOfRS(ResultSetMetaData rsmd) {
		
		int recordLength = 0;
		
		try {
			for (int i = 0; i < rsmd.getColumnCount(); i++) {
			
				switch ( rsmd.getColumnType(i+1)) {	  	
					case java.sql.Types.TINYINT:      recordLength +=1; break; 
					case java.sql.Types.BIGINT:       recordLength +=8; break;
					case java.sql.Types.CHAR:         recordLength +=rsmd.getPrecision(i+1); break;
					case java.sql.Types.NUMERIC:      recordLength +=8; break;
					case java.sql.Types.DECIMAL:      recordLength +=8; break;
					case java.sql.Types.INTEGER:      recordLength +=4; break;
					case java.sql.Types.SMALLINT:     recordLength +=2; break;
					case java.sql.Types.FLOAT:        recordLength +=8; break;
					case java.sql.Types.REAL:         recordLength +=4; break;
					case java.sql.Types.DOUBLE:       recordLength +=8; break;
					case java.sql.Types.VARCHAR:      recordLength +=rsmd.getPrecision(i+1); break;
					case java.sql.Types.DATE:         recordLength +=8; break;// datetime
					case java.sql.Types.TIMESTAMP:    recordLength +=8; break;//datetime
					default :                         recordLength +=4; break;
				}
			}
		} catch( Exception e) {
			
			
		}
		
		rsmd = null;
		return recordLength;
	}
	
	
}
