/*
 * Builds JDBC statements for adding, deleting and listing users and for checking and adding
 * communities, picking the table, column list and stored community value from archiveID and
 * sometimes remoteUser. Some factories take a Connection plus field values and return a fully
 * bound PreparedStatement for one-off execution. Others take only a Connection and archiveID and
 * return an unbound statement; the matching set* method then binds one row and calls addBatch, so
 * the same archiveID must be used for both calls. The PreparedStatement methods print any
 * exception and return null, as they do for an unhandled archive, so callers must check for null
 * and must execute and close what they get.
 */
package uk.ac.zalsatro.wfau;

import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 *  Supplies SQL statements 
 *  
 *
 */

public class VDFSSQLStatements {

	
	/**
	 * Binds a single delete. Archive 1 matches wsa_users on userName and the community argument.
	 * Archive 2 ignores the community argument and binds the community VSASchema derives from
	 * remoteUser. Archive 4 applies only when remoteUser starts with "ges" and prefixes the
	 * community with GESSchema.GESCOMMUNITYPREFIX. Archive 3 applies only when
	 * OSASchema.isCommunityValidForUser accepts the pair and prefixes "osa::", so community "abc"
	 * is matched as "osa::abc". The archive 2, 3 and 4 deletes also filter on the archiveID
	 * column.
	 */
	public static PreparedStatement getDeleteUserPrepareStmt(Connection con,int archiveID,String remoteUser,String userName,String community){
		try{
			if(archiveID==1){
				PreparedStatement pstmt=con.prepareStatement("delete from wsa_users where username=? and community=?");
				pstmt.setString(1, userName);
				pstmt.setString(2, community);
				return pstmt;
			}
			else if(archiveID==2){
				PreparedStatement pstmt = con.prepareStatement("delete from wsa_nonSurveyUsers where username=? and community=? and archiveID=2");
				pstmt.setString(1, userName);
				pstmt.setString(2, VSASchema.getProprietaryCommunity(VSASchema.getProgIDFromString(remoteUser),remoteUser));		
				return pstmt;
			}else if(archiveID==4 && remoteUser.toLowerCase().trim().startsWith("ges")){
				PreparedStatement pstmt = con.prepareStatement("delete from wsa_nonSurveyUsers where username=? and community=? and archiveID=4");
				pstmt.setString(1, userName);
				// Prefix-plus-community is built the same way in the add, list and check methods.
				// The value deleted here therefore equals the value those methods store and query.
				pstmt.setString(2, new StringBuffer(String.valueOf(GESSchema.GESCOMMUNITYPREFIX)).append(community).toString());		
				return pstmt;
			}
			else if(archiveID==3 && OSASchema.isCommunityValidForUser(community,remoteUser)){
				PreparedStatement pstmt = con.prepareStatement("delete from wsa_nonSurveyUsers where username=? and community=? and archiveID=3");
				pstmt.setString(1, userName);
				pstmt.setString(2, new StringBuffer("osa::").append(community).toString());		
				return pstmt;
			}
			else
				return null;
		}catch(Exception e){
			System.out.println(e);
			return null;
		}
		


	}
	
	/**
	 * Deletes a row written by getAddUserUHSPrepareStmt for archive 1 only; remoteUser is not
	 * used. The community column is fixed to "UHS". For community "arizona.edu" (any case), the
	 * email column is matched against the email argument; otherwise it is matched against the
	 * community string itself, as the add method stores it. A null community throws in
	 * equalsIgnoreCase, which is caught, and null is returned.
	 */
	public static PreparedStatement getDeleteUHSUserPrepareStmt(Connection con,int archiveID,String remoteUser,String userName,String community,String email){
		try{
			if(archiveID==1){
				PreparedStatement pstmt = con.prepareStatement("delete from wsa_nonSurveyUsers where username=? and community=? and email=?");
				pstmt.setString(1, userName);
				pstmt.setString(2, "UHS");
				if(community.equalsIgnoreCase("arizona.edu"))
				  pstmt.setString(3, email);
				else
					pstmt.setString(3, community);
				return pstmt;
			}
			else 
			  return null;
		}catch(Exception e){
			System.out.println(e);
			return null;
		}
		


	}

	
	/**
	 * Batch counterpart of the single delete. It expects a statement from
	 * getDeleteUserPrepareStmt(con, archiveID) with the same archiveID, binds both parameters,
	 * queues the row with addBatch and returns the same object. Only archives 1 and 2 are handled;
	 * any other value returns null without binding, and the caller still holds the statement.
	 */
	public static PreparedStatement setDeleteUserPrepareStmt(PreparedStatement delPstmt,int archiveID,String remoteUser,String userName,String community){
		try{
			if(archiveID==1){
				delPstmt.setString(1, userName);
				delPstmt.setString(2, community);
				delPstmt.addBatch();
				return delPstmt;
			}
			else if(archiveID==2){
				delPstmt.setString(1, userName);
				delPstmt.setString(2, VSASchema.getProprietaryCommunity(VSASchema.getProgIDFromString(remoteUser),remoteUser));		
				delPstmt.addBatch();
				return delPstmt;
			}
			else
				return null;
		}catch(Exception e){
			System.out.println(e);
			return null;
		}
		


	}

	
	
	/**
	 * Creates the unbound two-parameter delete used with setDeleteUserPrepareStmt. The archive 2
	 * statement here has no archiveID filter, so it removes matching wsa_nonSurveyUsers rows
	 * whatever their archiveID column holds.
	 */
	public static PreparedStatement getDeleteUserPrepareStmt(Connection con,int archiveID){
		try{
			if(archiveID==1){
				PreparedStatement delPstmt=con.prepareStatement("delete from wsa_users where username=? and community=?");
				return delPstmt;
			}
			else if(archiveID==2){
				PreparedStatement delPstmt = con.prepareStatement("delete from wsa_nonSurveyUsers where username=? and community=?");
				return delPstmt;
			}
			else
				return null;
		}catch(Exception e){
			System.out.println(e);
			return null;
		}
		


	}
	
	/**
	 * Archive 1 inserts seven columns into wsa_users, including ipaddress. Archives 2, 3 and 4
	 * insert 21 columns into wsa_nonSurveyUsers and ignore IPAddress. They use the same community
	 * rules as the delete, with programmeid taken from VSASchema, fixed at 75, or taken from
	 * OSASchema respectively.
	 */
	public static PreparedStatement getAddUserPrepareStmt(Connection con,int archiveID,String remoteUser,String userName,String community,String lastName,String firstName,String passwd1,String email,String IPAddress){
		
		try{
			if(archiveID==1){
				PreparedStatement pstmt = con.prepareStatement("insert into wsa_users (lastName,firstName,username,community,password,email,ipaddress) values (?,?,?,?,?,?,?)");
				pstmt.setString(1, lastName);
				pstmt.setString(2, firstName);
				pstmt.setString(3, userName);
				pstmt.setString(4, community);
				pstmt.setString(5, passwd1);
				pstmt.setString(6, email);
				pstmt.setString(7, IPAddress);
				return pstmt;
			}
			else if(archiveID==2){
				// The column order here puts firstName before lastName and password before
				// community, the reverse of wsa_users. Parameter indexes 1–4 follow this list, not
				// the archive 1 list.
				PreparedStatement pstmt = con.prepareStatement("insert into wsa_nonSurveyUsers (firstName,lastName,username,password,community,email,programmeid,databasename,sourcetable,numfilterid1,numfilterid2,numfilterid3,numfilterid4,numfilterid5,numfilterid6,numfilterid7,numfilterid8,numfilterid9,numfilterid10,schemaversion,archiveID) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
				pstmt.setString(1, firstName);
				pstmt.setString(2, lastName);
				pstmt.setString(3, userName);
				pstmt.setString(4, passwd1);			
			 
				pstmt.setString(5, VSASchema.getProprietaryCommunity(VSASchema.getProgIDFromString(remoteUser),remoteUser));
			
				pstmt.setString(6, email);
				pstmt.setInt(7, VSASchema.getProgIDFromString(remoteUser));
				pstmt.setString(8, "na");
				pstmt.setString(9,"y");
				// With i running from 0 to 9, indexes 10 to 19 fill numfilterid1 to numfilterid10;
				// for example, i=9 binds index 19, which is numfilterid10. All filters are set to
				// 0.
				for(int i=0;i<10;i++)
					pstmt.setInt(10+i, 0);
				// schemaversion (index 20) is written as SQL NULL typed VARCHAR. The last index,
				// 21, stores archiveID in the row so later archive-filtered deletes and lists find
				// it.
				pstmt.setNull(20, java.sql.Types.VARCHAR);
				pstmt.setInt(21, archiveID);
				return pstmt;
			}
			else if(archiveID==4 && remoteUser.toLowerCase().trim().startsWith("ges")){
				PreparedStatement pstmt = con.prepareStatement("insert into wsa_nonSurveyUsers (firstName,lastName,username,password,community,email,programmeid,databasename,sourcetable,numfilterid1,numfilterid2,numfilterid3,numfilterid4,numfilterid5,numfilterid6,numfilterid7,numfilterid8,numfilterid9,numfilterid10,schemaversion,archiveID) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
				pstmt.setString(1, firstName);
				pstmt.setString(2, lastName);
				pstmt.setString(3, userName);
				pstmt.setString(4, passwd1);				 
				// The stored community is GESCOMMUNITYPREFIX followed by the community argument,
				// matching getDeleteUserPrepareStmt and getListUserPrepareStmt for archive 4.
				pstmt.setString(5, new StringBuffer(String.valueOf(GESSchema.GESCOMMUNITYPREFIX)).append(community).toString());
				pstmt.setString(6, email);
				pstmt.setInt(7, 75);
				pstmt.setString(8, "na");
				pstmt.setString(9,"y");
				for(int i=0;i<10;i++)
					pstmt.setInt(10+i, 0);
				pstmt.setNull(20, java.sql.Types.VARCHAR);
				pstmt.setInt(21, archiveID);
				return pstmt;
			}
			else if(archiveID==3 && OSASchema.isCommunityValidForUser(community,remoteUser)){
				PreparedStatement pstmt = con.prepareStatement("insert into wsa_nonSurveyUsers (firstName,lastName,username,password,community,email,programmeid,databasename,sourcetable,numfilterid1,numfilterid2,numfilterid3,numfilterid4,numfilterid5,numfilterid6,numfilterid7,numfilterid8,numfilterid9,numfilterid10,schemaversion,archiveID) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
				pstmt.setString(1, firstName);
				pstmt.setString(2, lastName);
				pstmt.setString(3, userName);
				pstmt.setString(4, passwd1);				 
				pstmt.setString(5, new StringBuffer("osa::").append(community).toString());
				pstmt.setString(6, email);
				pstmt.setInt(7, OSASchema.getProgIDFromString(remoteUser));
				pstmt.setString(8, "na");
				pstmt.setString(9,"y");
				for(int i=0;i<10;i++)
					pstmt.setInt(10+i, 0);
				pstmt.setNull(20, java.sql.Types.VARCHAR);
				pstmt.setInt(21, archiveID);
				return pstmt;
			}
			else
				return null;
		}catch(Exception e){
			System.out.println(e);
			return null;
		}
	}

	/**
	 * For archive 1, this writes to wsa_nonSurveyUsers rather than wsa_users, with community fixed
	 * to "UHS" and programmeid 107. The email column gets the email argument when the community is
	 * "arizona.edu", otherwise the community string. Archive 2 binds exactly as
	 * getAddUserPrepareStmt does. IPAddress and remoteUser (for archive 1) are unused.
	 */
	public static PreparedStatement getAddUserUHSPrepareStmt(Connection con,int archiveID,String remoteUser,String userName,String community,String lastName,String firstName,String passwd1,String email,String IPAddress){
		
		try{
			if(archiveID==1){
				PreparedStatement pstmt = con.prepareStatement("insert into wsa_nonSurveyUsers (firstName,lastName,username,password,community,email,programmeid,databasename,sourcetable,numfilterid1,numfilterid2,numfilterid3,numfilterid4,numfilterid5,numfilterid6,numfilterid7,numfilterid8,numfilterid9,numfilterid10,schemaversion,archiveID) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
				pstmt.setString(1, firstName);
				pstmt.setString(2, lastName);
				pstmt.setString(3, userName);
				pstmt.setString(4, passwd1);				 
				pstmt.setString(5, "UHS");
				if(community.equalsIgnoreCase("arizona.edu"))
				  pstmt.setString(6, email);
				else
					pstmt.setString(6, community);
				pstmt.setInt(7, 107);
				pstmt.setString(8, "na");
				pstmt.setString(9,"y");
				for(int i=0;i<10;i++)
					pstmt.setInt(10+i, 0);
				pstmt.setNull(20, java.sql.Types.VARCHAR);
				pstmt.setInt(21, archiveID);
				return pstmt;
			}
			else if(archiveID==2){
				PreparedStatement pstmt = con.prepareStatement("insert into wsa_nonSurveyUsers (firstName,lastName,username,password,community,email,programmeid,databasename,sourcetable,numfilterid1,numfilterid2,numfilterid3,numfilterid4,numfilterid5,numfilterid6,numfilterid7,numfilterid8,numfilterid9,numfilterid10,schemaversion,archiveID) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
				pstmt.setString(1, firstName);
				pstmt.setString(2, lastName);
				pstmt.setString(3, userName);
				pstmt.setString(4, passwd1);			
			 
				pstmt.setString(5, VSASchema.getProprietaryCommunity(VSASchema.getProgIDFromString(remoteUser),remoteUser));
			
				pstmt.setString(6, email);
				pstmt.setInt(7, VSASchema.getProgIDFromString(remoteUser));
				pstmt.setString(8, "na");
				pstmt.setString(9,"y");
				for(int i=0;i<10;i++){					
				  pstmt.setInt(10+i, 0);

				}	
				pstmt.setNull(20, java.sql.Types.VARCHAR);			
				pstmt.setInt(21, archiveID);
				return pstmt;
			}		
			else{
				return null;
			}
		}catch(Exception e){
			System.out.println(e);
			return null;
		}
	}
	
	/**
	 * Batch counterpart of the add. It must receive a statement from getAddUserPrepareStmt(con,
	 * archiveID) with the same archiveID, because the parameter order differs between the two
	 * tables. Each call binds one user and calls addBatch; executing the batch is left to the
	 * caller.
	 */
	public static PreparedStatement setAddUserPrepareStmt(PreparedStatement addPstmt,int archiveID,String remoteUser,String userName,String community,String lastName,String firstName, String passwd1, String email, String IPAddress){
		try{
			if(archiveID==1){
				
				addPstmt.setString(1, lastName);
				addPstmt.setString(2, firstName);
				addPstmt.setString(3, userName);
				addPstmt.setString(4, community);
				addPstmt.setString(5, passwd1);
				addPstmt.setString(6, email);
				addPstmt.setString(7, IPAddress);
				addPstmt.addBatch();
				return addPstmt;
			}
			else if(archiveID==2){
				
				addPstmt.setString(1, firstName);
				addPstmt.setString(2, lastName);
				addPstmt.setString(3, userName);
				addPstmt.setString(4, passwd1);			
			 
				addPstmt.setString(5, VSASchema.getProprietaryCommunity(VSASchema.getProgIDFromString(remoteUser),remoteUser));
			
				addPstmt.setString(6, email);
				addPstmt.setInt(7, VSASchema.getProgIDFromString(remoteUser));
				addPstmt.setString(8, "na");
				addPstmt.setString(9,"y");
				
						
				for(int i=0;i<10;i++){					
				  addPstmt.setInt(10+i, 0);
				}	
				addPstmt.setNull(20, java.sql.Types.VARCHAR);			
				addPstmt.setInt(21, archiveID);
			
				addPstmt.addBatch();
				return addPstmt;
			}
			else{
				return null;
			}
		}catch(Exception e){
			System.out.println(e);
			return null;
		}
	}
	
	/**
	 * Creates an unbound insert for archives 1 or 2 to be filled row by row through
	 * setAddUserPrepareStmt.
	 */
	public static PreparedStatement getAddUserPrepareStmt(Connection con,int archiveID){
		try{
			if(archiveID==1){
				PreparedStatement addPstmt = con.prepareStatement("insert into wsa_users (lastName,firstName,username,community,password,email,ipaddress) values (?,?,?,?,?,?,?)");
				return addPstmt;
			}
			else if(archiveID==2){
				PreparedStatement addPstmt = con.prepareStatement("insert into wsa_nonSurveyUsers (firstName,lastName,username,password,community,email,programmeid,databasename,sourcetable,numfilterid1,numfilterid2,numfilterid3,numfilterid4,numfilterid5,numfilterid6,numfilterid7,numfilterid8,numfilterid9,numfilterid10,schemaversion,archiveID) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
				return addPstmt;
			}
			else
				return null;
		}catch(Exception e){
			System.out.println(e);
			return null;
		}
	}

	/**
	 * Searches for up to 500 users whose username, first name or last name contains userName. The
	 * text is wrapped in % wildcards, so "smi" becomes "%smi%" and is bound three times. A null
	 * userName is appended by StringBuffer as "null", giving "%null%".
	 */
	public static PreparedStatement getListUserPrepareStmt(Connection con,int archiveID, String remoteUser, String community,String userName){
		try{
			if(archiveID==1){
				
				// For archive 1 with community "arizona.edu", the search goes to the UHS rows in
				// wsa_nonsurveyusers, limited to emails containing "arizona". This reflects how
				// getAddUserUHSPrepareStmt stores these users.
				if(community.equalsIgnoreCase("arizona.edu")){
					PreparedStatement pstmt = con.prepareStatement("select top 500 lastName,firstName,username,email from wsa_nonsurveyusers where community=? and email like ? and (username like ? or firstname like ? or lastname like ? )");
					pstmt.setString(1,"uhs");
					pstmt.setString(2,"%arizona%");
					pstmt.setString(3, new StringBuffer("%").append(userName).append("%").toString());
					pstmt.setString(4, new StringBuffer("%").append(userName).append("%").toString());
					pstmt.setString(5, new StringBuffer("%").append(userName).append("%").toString());
				  return pstmt;
				}
				else{
				PreparedStatement pstmt = con.prepareStatement("select top 500 lastName,firstName,username,email from wsa_users where community=? and (username like ? or firstname like ? or lastname like ? )");
				pstmt.setString(1, community);
				pstmt.setString(2, new StringBuffer("%").append(userName).append("%").toString());
				pstmt.setString(3, new StringBuffer("%").append(userName).append("%").toString());
				pstmt.setString(4, new StringBuffer("%").append(userName).append("%").toString());
				return pstmt;
				}
			}
			else if(archiveID==2){
				PreparedStatement pstmt = con.prepareStatement("select top 500 lastName,firstName,username,email from wsa_nonSurveyUsers where community=? and (username like ? or firstname like ? or lastname like ? )");
				pstmt.setString(1, VSASchema.getProprietaryCommunity(VSASchema.getProgIDFromString(remoteUser),remoteUser));
				pstmt.setString(2, new StringBuffer("%").append(userName).append("%").toString());
				pstmt.setString(3, new StringBuffer("%").append(userName).append("%").toString());
				pstmt.setString(4, new StringBuffer("%").append(userName).append("%").toString());
				return pstmt;
			}else if(archiveID==4 && remoteUser.toLowerCase().trim().startsWith("ges")){
				// The archive 4 and 3 searches also filter on the archiveID column, as their
				// inserts store it.
				PreparedStatement pstmt = con.prepareStatement("select top 500 lastName,firstName,username,email from wsa_nonSurveyUsers where archiveID=4 and community=? and (username like ? or firstname like ? or lastname like ? )");
				pstmt.setString(1, new StringBuffer(String.valueOf(GESSchema.GESCOMMUNITYPREFIX)).append(community).toString());
				pstmt.setString(2, new StringBuffer("%").append(userName).append("%").toString());
				pstmt.setString(3, new StringBuffer("%").append(userName).append("%").toString());
				pstmt.setString(4, new StringBuffer("%").append(userName).append("%").toString());
				return pstmt;
			}
			else if(archiveID==3 && OSASchema.isCommunityValidForUser(community,remoteUser)){
				PreparedStatement pstmt = con.prepareStatement("select top 500 lastName,firstName,username,email from wsa_nonSurveyUsers where archiveID=3 and community=? and (username like ? or firstname like ? or lastname like ? )");
				pstmt.setString(1, new StringBuffer("osa::").append(community).toString());
				pstmt.setString(2, new StringBuffer("%").append(userName).append("%").toString());
				pstmt.setString(3, new StringBuffer("%").append(userName).append("%").toString());
				pstmt.setString(4, new StringBuffer("%").append(userName).append("%").toString());
				return pstmt;
			}
			else
				return null;
		}catch(Exception e){
			System.out.println(e);
			return null;
		}
	}

	/**
	 * Selects wsa_community rows for the community as it would be stored for the archive, so the
	 * caller can test existence from the result set. Archive 1 returns every matching row; the
	 * others use top 1. Prefixing and remoteUser checks follow the same rules as the user methods.
	 */
	public static PreparedStatement getCheckCommunityPrepareStmt(Connection con,int archiveID, String remoteUser, String community){
		try{
			if(archiveID==1){
				PreparedStatement pstmt = con.prepareStatement("select * from wsa_community where community=?");
				pstmt.setString(1,community);
				return pstmt;
			}
			else if(archiveID==2){
				PreparedStatement pstmt = con.prepareStatement("select top 1 * from wsa_community where community=?");
				pstmt.setString(1, VSASchema.getProprietaryCommunity(VSASchema.getProgIDFromString(remoteUser),remoteUser));
				return pstmt;
			}else if(archiveID==4 && remoteUser.toLowerCase().trim().startsWith("ges")){
				PreparedStatement pstmt = con.prepareStatement("select top 1 * from wsa_community where community=?");
				
				pstmt.setString(1, new StringBuffer(String.valueOf(GESSchema.GESCOMMUNITYPREFIX)).append(community).toString());
				return pstmt;
			}
			else if(archiveID==3 && OSASchema.isCommunityValidForUser(community,remoteUser)){
				PreparedStatement pstmt = con.prepareStatement("select top 1 * from wsa_community where community=?");
				pstmt.setString(1, new StringBuffer("osa::").append(community).toString());
				return pstmt;
			}
			else
				return null;
		}catch(Exception e){
			System.out.println(e);
			return null;
		}
	}

	/**
	 * Only archives 4 (prefixed with GESCOMMUNITYPREFIX) and 1 (community as given) can insert a
	 * community. Archives 2 and 3 fall through to null.
	 */
	public static PreparedStatement getAddCommunityPrepareStmt(Connection con,int archiveID, String community){
		try{
			if(archiveID==4){
				PreparedStatement pstmt = con.prepareStatement("insert into wsa_community (community) values (?)");
				pstmt.setString(1,new StringBuffer(String.valueOf(GESSchema.GESCOMMUNITYPREFIX)).append(community).toString());
				return pstmt;
			}else{
				if(archiveID==1){
					PreparedStatement pstmt = con.prepareStatement("insert into wsa_community (community) values (?)");
					pstmt.setString(1, community);
					return pstmt;
				}
				else
					return null;
			}
		
		}catch(Exception e){
			System.out.println(e);
			return null;
		}
	}

	
	/**
	 * Builds literal SQL rather than a prepared statement. As in getCheckCommunityPrepareStmt,
	 * archive 2 derives the community from remoteUser.
	 */
	public static String getCheckCommunitySQL(int archiveID, String remoteUser,String community){
		// quotes are doubled so the value stays inside the SQL string literal
		String escapedCommunity = community == null ? null : community.replace("'", "''");
		// For example, community O'Brien yields ...community='O''Brien'. A null community is
		// appended by StringBuffer as the text null, so the query compares against 'null'.
		if(archiveID==1){
			return new StringBuffer("select * from wsa_community where community='").append(escapedCommunity).append("'").toString();
			
		}
		else if(archiveID==2){
			// This method has no try/catch, so an exception from VSASchema reaches the caller
			// instead of becoming a null result.
			String vsaCommunity = VSASchema.getProprietaryCommunity(VSASchema.getProgIDFromString(remoteUser),remoteUser);
			return new StringBuffer("select top 1 * from wsa_community where community='").append(vsaCommunity == null ? null : vsaCommunity.replace("'", "''")).append("'").toString();
	
		}
		else
			return null;
	}
	
	




	
	
}
