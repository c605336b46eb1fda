package uk.ac.zalsatro.wfau;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

/** 
 * A class with various static method used to construct SQL strings.
 * This helps clean the main Java code.
 */
public class SQLMethods{
    
    static String doubleQuotes  = "\"";
    private static int MAXLENGTH = 20000;
    private static int WEBQUERIESLENGTH = 4096;
    static String[] COLOURS = {"R","G","B"};
    
    /**
     * Doubles any single quotes so the value can be placed inside a quoted SQL string literal.
     * @param value the value, may be null
     * @return the value with quotes doubled, or null
     */
    private static String escapeLiteral(String value){
	return value == null ? null : value.replace("'","''");
    }
    
    
    /**
     * Returns a SQL string for calculating the great-circle distance between two points.
     * @param raD
     * @param decD
     * @return SQL string
     */
    public static String getGCDistanceSQL(double raD, double decD, double rD){
        
	StringBuffer GCDistanceSQL = new StringBuffer(new StringBuffer(
				       "60.0*2.0*degrees(asin(sqrt(square(sin(radians(0.5*(")
	    .append(decD)
	    .append("-dec))))").toString());
        GCDistanceSQL.append( 
			     new StringBuffer("+ cos(radians(")
			     .append(decD)
			     .append("))*cos(radians(dec))")
			     .append("*square(sin(radians(0.5*(")
			     .append(raD)
			     .append("-ra)))))))").toString());
        
	return GCDistanceSQL.toString();
    }
	
    
    /**
     * Returns a SQL string for doing a radial area select in RA and DEC.
     * @param raD
     * @param decD
     * @param rD
     * @return SQL string
     */
    public static String getRadialSQL(double raD, double decD, double rD){
	
	double  minDec = Math.max(-90.0, (decD-(rD/60.0)));
	double  maxDec = Math.min(90.0, (decD+(rD/60.0)));
	
	StringBuffer radialSQL = new StringBuffer(
				  new StringBuffer("( dec between ").append(minDec).append(" and ")
				  .append(maxDec).append(")").toString());
	radialSQL.append(
		      new StringBuffer(" and (")
		      .append(getGCDistanceSQL(raD,decD,rD)).append(" <= ").append(rD).append(")").toString());
	return radialSQL.toString();
    }
    
    
    /**
     * Returns a select string for the filterIDs and NPass attributes of the filters required by the programme. 
     * @return The select string.
     */
    public static String getRequiredFiltersSQL(){
	return "select filterid,npass from requiredfilters";
    }
    
    /**
     * Returns a select string for the required filters from the database
     * sys tables columns lookup. Select all columnnames like %mfid%, these are the bands in the 
     * database, then added the %mfid% and %enum% bits.
     * @return The select string.
     */
    public static String getRequiredFiltersSQLFromSysColumns(){
	return "select  c.name as bandMFID from sys.tables as t, sys.columns as c, Programme as p where t.name=p.mergeLogTable and t.object_id=c.object_id and c.name like '%mfid%' ";
    }
    
    
    /**
     * Creates the SQL string used to join the mergeLog and multiframe for the required filters.
     * For non-stacks generates a string for each possible combination for a filter. 
     * If there is one pass ie non stack adds a string with off the mfid for the single pass.
     * If there is more than one pass then makes a string for each pass.
     * @param rset 
     * @return SQL
     */
    public static StringBuffer getFramesetSQL(ResultSet rset, String mergelogTable, String multiframeTable){
	
	return getFramesetSQL(rset, mergelogTable, multiframeTable, 1);
    }
    
    public static StringBuffer getFramesetSQL(ResultSet rset, String mergelogTable, String multiframeTable, int archiveID){
	StringBuffer sbSQL = new StringBuffer("");
	String mfidName = null;
	String extName  = null;
	int filterid,npass;
	int row = 0;
	boolean first = true;
	try{
	    while(rset.next()){
		row++;
		filterid = rset.getInt("filterid");
		npass    = rset.getInt("npass");
		
		if(npass == 1){
		    mfidName = new StringBuffer(String.valueOf(VDFSSchema.getFilterName(filterid,archiveID))).append("mfid").toString();
		    extName = new StringBuffer(String.valueOf(VDFSSchema.getFilterName(filterid,archiveID))).append("enum").toString();
		    if(!first){
			sbSQL.append(" or ");
		    }
		    first = false;
		    
		    sbSQL.append(new StringBuffer("(")
			.append(mergelogTable).append(".").append(mfidName).append("=").append(multiframeTable)
			.append(".multiframeid and ")
			.append(mergelogTable).append(".").append(extName).append("=mfd.extnum) ")
			.toString());
		}else if(npass > 1){
		    for(int i=0;i<npass;i++){
			mfidName = new StringBuffer(String.valueOf(VDFSSchema.getFilterName(filterid,archiveID)))
			.append("_").append(i+1).append("mfid").toString();
			extName = new StringBuffer(String.valueOf(VDFSSchema.getFilterName(filterid,archiveID)))
			.append("_").append(i+1).append("enum").toString();
			if(!first){
			    sbSQL.append(" or ");
			}
			first = false;
			sbSQL.append(new StringBuffer("(")
			    .append(mergelogTable).append(".").append(mfidName).append("=").append(multiframeTable)
			    .append(".multiframeid and ")
			    .append(mergelogTable).append(".").append(extName).append("=mfd.extnum) ")
			    .toString());
		    }
		}
	    }
	    if(row > 0){
		return sbSQL;
	    }
	}catch(SQLException se){
	    return null;
	}
	return null;
	
    }
    
    /**
     * returns the sql for joining the mergelog table and the multiframe table on the filter table.
     * @param rset the result set containing the band names ie bands in the mergelog table.
     * @param mergelogTable  the mergelog table name
     * @param multiframeTable the multiframe table name
     * @param archiveID
     * @return
     */
    public static StringBuffer getFSIDSQL(ResultSet rset, String mergelogTable, String multiframeTable, int archiveID){
	StringBuffer sbSQL = new StringBuffer("");
	String mfidName = null;
	String extName  = null;
	String bandMFID = null;
	String bandEnum = null;
	
	int row = 0;
	boolean first = true;
	try{
	    while(rset.next()){
		row++;
		bandMFID = rset.getString("bandMFID");
		bandEnum = bandMFID.toLowerCase().replaceAll("mfid","enum");
		if(!first){
		    sbSQL.append(" or ");
		}
		first = false;
		sbSQL.append(new StringBuffer("(")
		    .append(mergelogTable).append(".").append(bandMFID).append("=")
		    .append(multiframeTable).append(".multiframeid and ")
		    .append(mergelogTable).append(".").append(bandEnum).append("=mfd.extnum) ")
		    .toString());
		
	    }
	    if(row > 0){
		return sbSQL;
	    }
	}catch(SQLException se){
	    return null;
	}
	return null;
	
    }
    
    
    /**
     * Creates the SQL string used to join the mergeLog and multiframe for the required filters.
     * For non-stacks geneartes a string for each possible combination for a filter. 
     * Used in makeDistinctRecords. 
     * If there is one pass ie non stack adds a string with off the mfid for the single pass.
     * If there is more than one pass then makes a string for each pass.
     * @param rset
     * @param mergelogTable
     * @param multiframeTable
     * @return SQL
     */
    public static StringBuffer getFramesetSQL(ResultSet rset, String mergelogTable, String multiframeTable, 
	    int archiveID, String framesetID){
	StringBuffer sbSQL = new StringBuffer("");
	String mfidName = null;
	String extName  = null;
	int filterid,npass;
	int row = 0;
	boolean first = true;
	try{
	    while(rset.next()){
		row++;
		filterid = rset.getInt("filterid");
		npass    = rset.getInt("npass");
		
		if(npass == 1){
		    mfidName = new StringBuffer(String.valueOf(VDFSSchema.getFilterName(filterid,archiveID))).append("mfid").toString();
		    extName = new StringBuffer(String.valueOf(VDFSSchema.getFilterName(filterid,archiveID))).append("enum").toString();
		    if(!first){
			sbSQL.append(" union ");
		    }
		    first = false;
		    
		    sbSQL.append(new StringBuffer("select ")
			.append(mfidName).append(" as mfid,").append(extName).append(" as eNum from ")
			.append(mergelogTable).append(" where framesetID= ").append(framesetID)
			.toString());
		}else if(npass > 1){
		    for(int i=0;i<npass;i++){
			mfidName = new StringBuffer(String.valueOf(VDFSSchema.getFilterName(filterid,archiveID)))
			.append("_").append(i+1).append("mfid").toString();
			extName = new StringBuffer(String.valueOf(VDFSSchema.getFilterName(filterid,archiveID)))
			.append("_").append(i+1).append("enum").toString();
			if(!first){
			    sbSQL.append(" union ");
			}
			first = false;
			sbSQL.append(new StringBuffer("select ")
			    .append(mfidName).append(" as mfid,").append(extName).append(" as eNum from ")
			    .append(mergelogTable).append(" where framesetID= ").append(framesetID)
			    .toString());
		    }
		}
	    }
	    if(row > 0){
		return sbSQL;
	    }
	}catch(SQLException se){
	    return null;
	}
	return null;
	
    }
    
    /**
     * Returns the union of selects giving the mfid and eNum of each band in the mergelog table
     * for the given frameset.
     * @param rset the result set containing the band names ie bands in the mergelog table.
     * @param mergelogTable  the mergelog table name
     * @param multiframeTable the multiframe table name
     * @param archiveID
     * @param framesetID
     * @return SQL
     */
    public static StringBuffer getFSIDSQL(ResultSet rset, String mergelogTable, String multiframeTable, int archiveID,
	    String framesetID){
	StringBuffer sbSQL = new StringBuffer("");
	String mfidName = null;
	String extName  = null;
	String bandMFID = null;
	String bandEnum = null;
	
	int row = 0;
	boolean first = true;
	try{
	    while(rset.next()){
		row++;
		bandMFID = rset.getString("bandMFID");
		bandEnum = bandMFID.toLowerCase().replaceAll("mfid","enum");
		if(!first){
		    sbSQL.append(" union ");
		}
		first = false;
		sbSQL.append(new StringBuffer("select ")
		    .append(bandMFID).append(" as mfid,").append(bandEnum).append(" as eNum from ")
		    .append(mergelogTable).append(" where framesetID= ").append(framesetID)
		    .toString());
	    }
	    if(row > 0){
		return sbSQL;
	    }
	}catch(SQLException se){
	    return null;
	}
	return null;
	
    }
    
    /**
     * Gets the select string for checking if an email address is present in the users table.
     * @param category ie survey or not
     * @param emailAddress
     * @param archive
     * @return the select string
     */
    public static String getLoginDetailsSQL(String category, String emailAddress, String archive){

	if( (archive != null) && (archive.equalsIgnoreCase("VSA"))){
	    return null;
	}else if((category != null) && category.equalsIgnoreCase("ukidss")){
	    return new StringBuffer(
		       "select username,password,community from wsa_users where email = '")
		       .append(emailAddress.trim().replaceAll("'","''")).append("'").toString();
	}else if( (category != null) && category.equalsIgnoreCase("nonsurvey")){
	    return new StringBuffer(
		    "select username,password,community from wsa_nonSurveyUsers where email = '")
		    .append(emailAddress.trim().replaceAll("'","''")).append("'").toString();
	}else{
	    return null;
	}
    }
    
    /**
     * Gets the select string used to find the databases that are present for a non-survey user.
     * @param user the username
     * @param archiveID specifies the archive
     * @return the select string
     */
    public static String getNSDBs(String user, int archiveID){
	if(archiveID == 2){
	    return getProjectDBs(user);
	}else{
	    return getNSDBs(user);
	}
    }
    
    /**
     * Gets the select string used to find the VSI project databases that are present for a non-survey user.
     * They consist of fields, catalogues a master database of the format uname.
     * Used in the Query results page select database.
     * @param user the username
     * @return the select string
     */
    public static String getProjectDBs(String user){
	if(user.equalsIgnoreCase("vvv")){
	return new StringBuffer(
		   "select name from master.dbo.sysdatabases where name like '")
		   .append(escapeLiteral(user))
		   .append("%'  order by crdate desc").toString();
	}else{
	    return new StringBuffer(
		   "select name from master.dbo.sysdatabases where name like '")
		   .append(escapeLiteral(user))
		   .append("v2%'  order by name desc").toString();
	}
    }
    
    /**
     * Gets the select string used to find the databases that are present for a non-survey user.
     * Used in the Query results page select database.
     * @param user the username
     * @param community beta or publication
     * @return the select string
     */
    public static String getNSDBs(String user, int archiveID, String community){
	if(archiveID == 4){
	    if(community.toLowerCase().indexOf("beta")>=0){
		return new StringBuffer(
			   "select name from master.dbo.sysdatabases where name like '")
			   .append(escapeLiteral(user))
			   .append("%' or name like'")
			   .append(escapeLiteral(user))
			   .append("' order by name desc").toString();
	    }else{
		return new StringBuffer(
			   "select name from master.dbo.sysdatabases where (name like '")
			   .append(escapeLiteral(user))
			   .append("%' or name like'")
			   .append(escapeLiteral(user))
			   .append("') and name not like '%beta%' order by crdate desc").toString();
	    }
	}else{
	    if(community.toLowerCase().indexOf("beta")>=0){
		return new StringBuffer(
			   "select name from master.dbo.sysdatabases where name like '")
			   .append(escapeLiteral(user))
			   .append("v%' or name like'")
			   .append(escapeLiteral(user))
			   .append("' order by name desc").toString();
	    }else{
		return new StringBuffer(
			   "select name from master.dbo.sysdatabases where (name like '")
			   .append(escapeLiteral(user))
			   .append("v%' or name like'")
			   .append(escapeLiteral(user))
			   .append("') and name not like '%beta%' order by name desc").toString();
	    }
	}
    }
    
    /**
     * Gets the select string used to find the databases that are present for a non-survey user.
     * Used in the nonsurveyuserpref page select database.
     * @param user the username
     * @return the select string
     */
    public static String getNSDBs(String user){
        
	if(user == null || user.equalsIgnoreCase("uhs")){
	    return new StringBuffer(
	    	   "select name from master.dbo.sysdatabases where name like '")
	    	   .append(escapeLiteral(user))
	    	   .append("v2%' or name like'")
	    	   .append(escapeLiteral(user))
	    	   .append("%' order by name desc").toString();
	    }else{
	    return new StringBuffer(
		       "select name from master.dbo.sysdatabases where name like '")
		       .append(escapeLiteral(user))
		       .append("v2%' or name like'")
		       .append(escapeLiteral(user))
		       .append("' order by name desc").toString();
	    }
    }
    
    /**
     * Gets the select string used to find the non-survey filterIDs from the NS databases.
     * Used in the QueryResults page
     * @param database
     * @param user
     * @return The SQL.
     */
    public static String getNSFilterIDSQL(String database, String user){
	return new StringBuffer(
		   "select filterID,npass from ")
		   .append(database).append("..programme as p,")
		   .append(database).append("..requiredfilters as rf ")
		   .append("where p.programmeid=rf.programmeid and detectionTable = '").append(escapeLiteral(user)).append("Detection'")
		   .toString();
    }
    
    
    /**
     * Gets the select string used to find the whole programme non-survey filterIDs from the NS databases.
     * Used in the QueryResults page
     * @param database
     * @return The SQL.
     */
    public static String getNSFilterIDSQL(String database){
	return new StringBuffer(
		   "select filterID,npass from ")
		   .append(database).append("..programme as p,")
		   .append(database).append("..requiredfilters as rf ")
		   .append("where p.programmeid=rf.programmeid and p.programmeid > 1000").toString();
    }
    
    /**
     * Generates a sql statement the updates the QUeryHistor qStatus and result URL
     * @param qID the query id number
     * @param qStatus the new query status
     * @param resultsURL the results URL
     * @return the update sql
     */
    
    public static String getUpdateQStatusSQLURL(int qID, int qStatus, String resultsURL){
	return new StringBuffer("exec userInterface..spUpdateQStatusAndURL ")
		.append(qID).append(",").append(qStatus)
		.append(",'")
		.append(escapeLiteral(resultsURL)).append("'").toString();
    }
    
    /**
     * Generates a sql statement the updates the QUeryHistor qStatus
     * @param qID the query id number
     * @param qStatus the new query status
     * @return the update sql
     */
    public static String getUpdateQStatusSQL(int qID, int qStatus){
	return new StringBuffer("exec userInterface..spUpdateQStatus ")
		.append(qID).append(",").append(qStatus)
		.toString();
    }
    
    /**
     * Checks the query plan to see if there are any warnings. Warnings about missing
     * statistics (NO STATS) are only logged, the others are collected. 
     * Also looks at the estimated row column to make sure the estimated rows are not huge.
     * A warning is added if the estimate is > 100 million and the query does not include 'count',
     * or if the estimate is > 10 billion.
     * @return the warnings, or null if there were none.
     */
    public static String checkQueryPlan(Statement stmt, String SQL) throws java.sql.SQLException{
	StringBuffer warnings = new StringBuffer("");
	stmt.executeUpdate("SET SHOWPLAN_ALL ON");
	long maxRows = 0;
	try{
	ResultSet rs = stmt.executeQuery(SQL);
	ResultSetMetaData rsmd = rs.getMetaData();
	rsmd.getColumnCount();
	while(rs.next()){
	    if((rs.getLong("estimaterows")) > maxRows){
		maxRows = rs.getLong("estimaterows");
	    }
	    if(rs.getString("warnings")!=null){
		if(rs.getString("warnings").indexOf("NO STATS")>=0){
		    // print out notification of missing stats.
		   QueryRetrieverThread.logger.info(
			   new StringBuffer("MISSING STATS: ")
			   .append(rs.getString("warnings"))
			   .toString());
		}else{
		    warnings.append(" Warning: [");
		    warnings.append(rs.getString("warnings"));
		    warnings.append("] \n");
		}
	    }
	}
	}finally{
	    stmt.executeUpdate("SET SHOWPLAN_ALL OFF");
	}
	if(((maxRows>100000000)&&(!SQL.matches("(?i).*count.*"))) || (maxRows>10000000000L)){
	    warnings.append(" Warning: [Part of query estimated to return ");
	    warnings.append(maxRows);
	    warnings.append(" rows, check you have joined the tables in your query?] ");
	}
	if(warnings.length() > 1){
	    return warnings.toString();
	}else{
	    return null;
	}
    }
    
    /**
     * Checks to see if the SQL is valid by compiling it without executing it.
     * Throws an SQLException if the SQL is invalid, including non-existant database.
     */
    public static void checkValidSQL(Statement stmt, String SQL) throws java.sql.SQLException{
	stmt.executeUpdate("set noexec on");
	try{
	    stmt.executeUpdate(SQL);
	}finally{
	    stmt.executeUpdate("set noexec off");
	}
	stmt = null;
    }
    
    /**
     * Checks to see if the SQL is valid by compiling it without executing it.
     * Throws an SQLException if the SQL is invalid, including non-existant database.
     */
    public static void checkValidSQL(Connection conn, String SQL) throws java.sql.SQLException{
	Statement stmt = conn.createStatement();
	try{
	    stmt.executeUpdate("set noexec on");
	    try{
		stmt.executeUpdate(SQL);
	    }finally{
		stmt.executeUpdate("set noexec off");
	    }
	}finally{
	    stmt.close();
	}
	stmt = null;
	conn = null;
    }
    
    /**
     * Does a browse query to test whether there is a exclusive lock on the table.
     * Before returning the metadata checks to see there is no adverse locking on the table.
     * Note Strips out the comment from the SQL before appending " for browse".
     * @param conn
     * @param SQL the sql query string
     * @return The result set metadata, or null on error.
     */
    public static ResultSetMetaData browseSQL(Connection conn, String SQL) throws java.sql.SQLException{
    	PreparedStatement pstmt;
    	try{
    	    int commentPos = SQL.indexOf("--");
    	    if(commentPos<0){
    	    	commentPos = SQL.length();
    	    }
    	    String pSQL = SQL.substring(0,(commentPos));
    	    if(!((pSQL.matches("(?i).*amenhotep\\..*"))||(pSQL.matches("(?i).*thutmose\\..*"))||(pSQL.matches("(?i).*sql6df\\..*")))){
    	    	pSQL = new StringBuffer(pSQL).append(" for browse").toString();
    	    }
    	    pstmt = conn.prepareStatement(pSQL);
    	    conn = null;
    	    return pstmt.getMetaData();
    	}catch (Exception e){
    	    WFAUSQLRetrieverThread.logger.error(e);
    	}
    	return null;
    }
    
    /**
     * Parses the SQL query for bad use and performs any transformations,
     * using the default maximum length.
     * @param SQL The SQL query string.
     * @return The parsed SQL string. 
     */
    
    public static String parseSQL(String SQL) throws Exception{
	return parseSQL(SQL,MAXLENGTH);
    }
    
    
    /**
     * Removes all complete block comments from the SQL string.
     * @param tmpParsedSQL the SQL string
     * @return the trimmed SQL without block comments
     */
    public static String removeComments(String tmpParsedSQL){
    	StringBuffer parsedSQLSB = new StringBuffer(tmpParsedSQL);
    	boolean checkForComments = true;
    	int sP = 0;
    	while(checkForComments){
    	    int sC = parsedSQLSB.indexOf("/*",sP);
    	    if(sC >= 0){
    	    	int eC = parsedSQLSB.indexOf("*/",sC);
    	    	if((sC >= 0)&&(eC > sC)){
    	    	    parsedSQLSB.delete(sC,eC+2);
    	    	}else{
    	    	    checkForComments = false;
    	    	}
    	    }else{
    	    	checkForComments = false;
    	    }
    	}
    	return parsedSQLSB.toString().trim();
    }
    
    
    /**
     * Parses the SQL query for bad use and performs any transformations.
     * Checks the SQL length is less than the maximum allowed.
     * Checks the query starts with with, select or exec userinterface.. .
     * Replaces any double quotes with single quotes.
     * Replaces any returns with spaces 
     * @param SQL The SQL query string.
     * @return The parsed SQL string. 
     */
    public static String parseSQL(String SQL, int maxLength) throws Exception{
	boolean parsed = true;
	String parsedSQL = SQL.trim();
	parsedSQL =  parsedSQL.replaceAll("\r?\n"," ");
	parsedSQL = parsedSQL.replace('\"','\'');
	StringBuffer sb = new StringBuffer("");
	
	// replace any xp_ / sp_ / fn_ / ms_ / dt_ prefixes with " as#"
	parsedSQL = parsedSQL.replaceAll("(?i)\\sxp_|\\ssp_|\\sfn_|\\sms_|\\sdt_|\\.xp_|\\.sp_|\\.fn_|\\.ms_|\\.dt_|(?<=[^\\w\\s.])(?:xp_|sp_|fn_|ms_|dt_)"," as#");
	
	if(SQL.length() > maxLength){
	    sb.append(new StringBuffer("SQL query string length greater than ")
		    .append(maxLength).append(" characters.").toString());
	    parsed = false;
	}
	
	String tmpPSQL = removeComments(parsedSQL);
	
	if((tmpPSQL.toLowerCase().indexOf("with") != 0)&&(tmpPSQL.toLowerCase().indexOf("select") != 0)&&(tmpPSQL.toLowerCase().indexOf("exec userinterface..") != 0)){
	    sb.append("Query must start with a select statement");
	    parsed = false;
	}
	tmpPSQL = null;
	
	if(!parsed){
	    throw(new Exception(sb.toString()));
	}
	return parsedSQL;
    }
    
    /**
     * Creates the SQL string to be execute on dbo.spUpdateWebqueries.  
     * @param SQLQuery
     * @param row
     * @param elapsedTime
     * @param user
     * @param ipAddress
     * @return  the SQL string
     */
    public static String getWebqueriesString(String SQLQuery, int row, long elapsedTime, 
	    String user, String ipAddress){
        return new StringBuffer("exec dbo.spUpdateWebqueries ")
        			.append(" '").append(SQLQuery.substring(0,Math.min(SQLQuery.length(), WEBQUERIESLENGTH)).
        			    replaceAll("\r?\n"," ").replaceAll("'","''")).append(" '")
        						    .append(",").append(row)
        						    .append(",").append(elapsedTime)
        						    .append(",'").append(escapeLiteral(user))
        						    .append("','").append(escapeLiteral(ipAddress))
        						    .append("'").toString();
    }
    /**
     * Creates the SQL string to be execute on userInterface.dbo.spUpdateWebqueries.  
     * @param SQLQuery
     * @param row
     * @param elapsedTime
     * @param user
     * @param ipAddress
     * @param dbName
     * @return  the SQL string
     */
    public static String getWebqueriesString(String SQLQuery, int row, long elapsedTime, 
	    String user, String ipAddress, String dbName){
        return new StringBuffer("exec userInterface..spUpdateWebqueries ")
        			.append(" '").append(SQLQuery.substring(0,Math.min(SQLQuery.length(), WEBQUERIESLENGTH)).
        			    replaceAll("\r?\n"," ").replaceAll("'","''")).append(" '")
        						    .append(",").append(row)
        						    .append(",").append(elapsedTime)
        						    .append(",'").append(escapeLiteral(user))
        						    .append("','").append(escapeLiteral(ipAddress))
        						    .append("','").append(escapeLiteral(dbName))
        						    .append("'").toString();
    }
    /**
     * Creates the SQL string to be execute on userInterface.dbo.spUpdateWebqueries.  
     * @param SQLQuery
     * @param row
     * @param elapsedTime
     * @param user
     * @param ipAddress
     * @param dbName
     * @param row_size
     * @return  the SQL string
     */
    public static String getWebqueriesString(String SQLQuery, int row, long elapsedTime, 
	    String user, String ipAddress, String dbName, int row_size){
        return new StringBuffer("exec userInterface..spUpdateWebqueries ")
        			.append(" '").append(SQLQuery.substring(0,Math.min(SQLQuery.length(), WEBQUERIESLENGTH)).
        									replaceAll("\r?\n"," ")
        									.replaceAll("'","''")).append(" '")
        									.append(",").append(row)
        									.append(",").append(elapsedTime)
        									.append(",'").append(escapeLiteral(user))
        									.append("','").append(escapeLiteral(ipAddress))
        									.append("','").append(escapeLiteral(dbName))
        									.append("',").append(row_size).toString();
    }
    
    /**
     * Creates the sql string to be used in the cross ID query to join the upload, proxtab and merge log tables. 
     * @param select the select bit.
     * @param tableName the name of the table being ID matched to 
     * @param colID the name of the ID column in tableName
     * @param extraFrom extra from part
     * @param extraWhere extra where part
     * @return  the SQL string
     */
    public static String getWSACrossIDSQL(String select, String tableName, String colID, String extraFrom, String extraWhere){
        
        
        return new StringBuffer(
        		    "SELECT #upload.*,#proxtab.distance,").append(select)
        		    .append(" \nFROM  #upload left outer join #proxtab on #upload.upload_id=upid ")
        		    .append( "left outer join ").append(tableName).append(" on ").append(tableName).append(".").append(colID)
        		    .append( "=archiveID ")
        		    .append(extraFrom).append(" ")
        		    .append(extraWhere).append(" \norder by upload_id")
        		    .toString();
    }
    
    /**
     * Generates the sql query  text for the photometry cone search.
     * @param select the columns selected
     * @param ra
     * @param dec
     * @return the sql String.
     */
    public static String getPhotomSQL(String select, String ra, String dec, int progID){
        StringBuffer sb = new StringBuffer(select);
        sb.append(",illumfile,catname");
        sb.append(" from Multiframe as mf, Multiframedetector as mfd, currentastrometry as ca, filter as f, ");
	
        sb.append(new StringBuffer(String.valueOf(WSASchema.getMergeTableName(progID))).append(" as ml ").toString());
        sb.append(" where mf.multiframeId=mfd.multiframeId and mf.multiframeId=ca.multiframeId and mfd.extNum=ca.extNum and f.filterid=mf.filterid ");
        sb.append(new StringBuffer(" and ((").append(ra).append(" >= minRA and ")
	    .append(ra).append(" <= maxRA)").append(" or (")
	    .append(ra).append(" + 360.0 >= minRA and ")
	    .append(ra).append(" + 360.0 <= maxRA))")
	    .append(" and ( ").append(dec).append(" >= minDec and ")
	    .append(dec).append(" <= maxDec)").toString()); 
	
        String[] bands = WSASchema.getBands(progID);
	
        sb.append(" and (");
        for(int i=0;i<bands.length;i++){
            sb.append(new StringBuffer(" (ml.").append(bands[i]).append("mfid=mfd.multiframeId and ")
		.append("ml.").append(bands[i]).append("enum=mfd.extnum) ").toString());
            if(i<bands.length-1){
        	sb.append(" or ");
            }
        }
        sb.append(") order by mf.filterID");
        return sb.toString();
    }
    
    /**
     * Generates the sql to be used to find the filenames for those files that round in the region.
     * @param raL lower ra limit
     * @param raH higher ra limit
     * @param decL lower dec limit
     * @param decH higher dec limit
     * @param RGB the bands
     * @return the SQL statement.
     */
    public static String getColourRegionSQL(String raL, String raH, String decL, String decH, String[] RGB, String mergelog){
	return getColourRegionSQL(raL, raH, decL, decH, RGB, mergelog, 1);
    }
    
    public static String getColourRegionSQL(String raL, String raH, String decL, String decH, String[] RGB, 
	    String mergelog, int archiveID){
	StringBuffer sb = new StringBuffer("select ml.framesetid");
	for(int i=0;i<RGB.length;i++){
	    sb.append(new StringBuffer(", mf").append(COLOURS[i]).append(".filename as ").append(COLOURS[i]).append("file").toString());
	    sb.append(new StringBuffer(", mfd").append(COLOURS[i]).append(".extnum as ").append(COLOURS[i]).append("extnum").toString());
	    sb.append(new StringBuffer(", mf").append(COLOURS[i]).append(".exptime as ").append(COLOURS[i]).append("exptime").toString());
	    
	    if(archiveID != 3){
		sb.append(new StringBuffer(", mf").append(COLOURS[i]).append(".nustep as ").append(COLOURS[i]).append("nustep").toString());
		
	    }else{
		sb.append(new StringBuffer(", 1  as ").append(COLOURS[i]).append("nustep").toString());		
	    }
	    
	    if(archiveID != 3){
		sb.append(new StringBuffer(", mf").append(COLOURS[i]).append(".njitter as ").append(COLOURS[i]).append("njitter").toString());
	    }else{
		sb.append(new StringBuffer(", 1 as ").append(COLOURS[i]).append("njitter").toString());
	    }
	    sb.append(new StringBuffer(", mfd").append(COLOURS[i]).append(".photzpcat as ").append(COLOURS[i]).append("photzpcat ").toString());
	    sb.append(new StringBuffer(", mf").append(COLOURS[i]).append(".filterID as ").append(COLOURS[i]).append("filterID \n").toString());
	}
	
	sb.append(new StringBuffer("from ( select framesetid from currentastrometry as ca, ").append(mergelog).append(" as ml where ").toString());
	for(int i=0;i<RGB.length;i++){
	    sb.append(new StringBuffer(String.valueOf(RGB[i])).append("mfid > 0 and ").toString());
	}
	sb.append(new StringBuffer("( (ca.multiframeid=ml." ).append(RGB[0]).append("mfid and ca.extnum=ml.").append(RGB[0]).append("enum) and ( \n").toString());
	sb.append(new StringBuffer("(minRA <= ").append(raL).append(" and maxRA >= ").append(raL).append(") ")
	    .append("or (minRA >= ").append(raL).append(" and minRA <= ").append(raH).append(") ")
	    .append("or (minRA <= ").append(raH).append(" and maxRA >= ").append(raH).append(") ")
	    .append("or (minRA >= ").append(raL).append("-360 and minRA <= ").append(raH).append("-360) ")
	    .append("or (minRA <= ").append(raL).append("+360 and maxRA >= ").append(raL).append("+360) ) \n").toString());
	sb.append(new StringBuffer(" and ( (minDec <= ").append(decL).append(" and maxDec >= ").append(decL).append(") ")
	    .append("or (minDec >= ").append(decL).append(" and minDec <= ").append(decH).append(") ) ) )as t , \n").toString());
	sb.append(new StringBuffer(String.valueOf(mergelog)).append(" as ml ").toString());
	for(int i=0;i<RGB.length;i++){
	    sb.append(new StringBuffer(" ,multiframe as mf").append(COLOURS[i]).toString());
	    sb.append(new StringBuffer(" ,multiframedetector as mfd").append(COLOURS[i]).toString());
	}
	sb.append(" where ml.framesetid=t.framesetid ");
	for(int i=0;i<RGB.length;i++){
	    sb.append(new StringBuffer("  and mf").append(COLOURS[i]).append(".multiframeid=mfd").append(COLOURS[i]).append(".multiframeid ").toString());
	    sb.append(new StringBuffer(" and (ml.").append(RGB[i]).append("mfid = mf").append(COLOURS[i]).append(".multiframeid ")
		.append("and ml.").append(RGB[i]).append("enum=mfd").append(COLOURS[i]).append(".extnum)").toString());
	}
	return sb.toString();
    }
    /**
     * Works out the size of the records in the result set. Returns the length in bytes. 
     * @param rsmd
     * @return the record length in bytes
     */
    public static int getSizeOfRS(ResultSetMetaData rsmd){
	int recordLength = 0;
	try{
	    for(int i=0;i<rsmd.getColumnCount();i++){
		switch (rsmd.getColumnType(i+1)) {
		case Types.BIGINT:
		    recordLength+=8;
		    break;
		case Types.INTEGER:
		    recordLength+=4;
		    break;
		case Types.TINYINT:
		    recordLength+=1;
		    break;
		case Types.SMALLINT:
		    recordLength+=2;
		    break;
		case Types.NUMERIC:
		    recordLength+=8;
		    break;
		case Types.DECIMAL:
		    recordLength+=8;
		    break;
		case Types.FLOAT:
		    recordLength+=8;
		    break;
		case Types.DOUBLE:
		    recordLength+=8;
		    break;
		case Types.VARCHAR:
		    recordLength+=rsmd.getPrecision(i+1);
		    break;
		case Types.DATE:
		    recordLength+=8;
		    break;
		case Types.TIMESTAMP:
		    recordLength+=8;
		    break;
		case Types.CHAR:
		    recordLength+=rsmd.getPrecision(i+1);
		    break;
		case Types.REAL:
		    recordLength+=4;
		    break;
		default:
		    recordLength+=4;
		    break;
		}
	    }
	}catch(Exception e){}
	rsmd = null;
	return recordLength;
    }
    
}
