package com.sec.print.mes.clone;

import com.sec.print.mes.clone.exceptions.MESCloneException;

/**
 * Device clone operations, each addressed by device IP and authenticated with a user ID and
 * password. Every byte-array operation has a file-path variant that must write or read exactly the
 * same bytes, so changes to one form apply to the other. All operations report failure through
 * MESCloneException, including file-path errors. The timeout setters declare no exception, take
 * whole seconds, and set defaults for later calls rather than for one call.
 */
public interface IMESCloneProtocol {
	/**
	 * Obtains categories setting data. Data is in XML format and is returned as byte array that is
	 * ready to be written to file as it is.
	 * @param ipAddress device IP Address as String
	 * @param userId user ID
	 * @param userPWD user password
	 * @return byte array with categories setting data
	 * @throws MESCloneException
	 */
	byte[] getCloningCategoriesXML(String ipAddress, String userId, String userPWD) throws MESCloneException;

	/**
	 * Obtains categories setting data and write it to a file.
	 * 
	 * @param ipAddress device IP Address as String
	 * @param userId user ID
	 * @param userPWD user password
	 * @param filePath file path, where XML should be written, including file name and extension
	 * @throws MESCloneException
	 */
	void getCloningCategoriesXMLToFile(String ipAddress, String userId, String userPWD, String filePath) throws MESCloneException;

	/**
	 * Export cloning file as byte array that is ready to be written to a file as it is.
	 * @param ipAddress device IP Address as String
	 * @param userId user ID
	 * @param userPWD user password
	 * @param categoriesString categories to export
	 * @return clone data as byte array
	 * @throws MESCloneException
	 */
	byte[] exportCloningFile(String ipAddress, String userId, String userPWD, String categoriesString) throws MESCloneException;

	/**
	 * Exports cloning file and write it to a file.
	 * @param ipAddress device IP Address as String
	 * @param userId user ID
	 * @param userPWD user password
	 * @param categoriesString categories to export
	 * @param filePath file path, where clone data should be written, including file name and extension 
	 * @throws MESCloneException
	 */
	void exportCloningFileToFile(String ipAddress, String userId, String userPWD, String categoriesString, String filePath) throws MESCloneException;

	/**
	 * Import cloning file.
	 * @param ipAddress device IP Address as String
	 * @param userId user ID
	 * @param userPWD user password
	 * @param categoriesString categories to import
	 * @param data clone data as byte array
	 * @throws MESCloneException
	 */
	void importCloningFile(String ipAddress, String userId, String userPWD, String categoriesString, byte[] data) throws MESCloneException;

	/**
	 * Imports cloning file from file.
	 * @param ipAddress device IP Address as String
	 * @param userId user ID
	 * @param userPWD user password
	 * @param categoriesString categories to import
	 * @param filePath file path, where clone data should be read from, including file name and extension 
	 * @throws MESCloneException
	 */
	void importCloningFileFromFile(String ipAddress, String userId, String userPWD, String categoriesString, String filePath) throws MESCloneException;

	/**
	 * Sets default timeout used when connection to device is established.
	 * @param seconds timeout in seconds
	 */
	void setConnectionTimeout(long seconds);

	/**
	 * Sets default timeout for reading response on export command.
	 * @param seconds timeout in seconds
	 */
	void setExportCommandTimeout(long seconds);

	/**
	 * Set default timeout for reading response on import command.
	 * @param seconds timeout in seconds
	 */
	void setImportCommandTimeout(long seconds);

	/**
	 * Set default timeout for reading response after cancel command sent. 
	 * @param seconds timeout in seconds
	 */
	void setCancelTimeout(long seconds);
}
