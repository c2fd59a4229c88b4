/*
 * Holds the settings for one generation run: database connection, output locations and packages,
 * table selection, SQL scripts to run first, and switches for the generated code. Most getters
 * return the stored field as it is. When their own field is null, the model, mapper and XML path
 * getters and the model and mapper package getters instead derive a value from outputPath or
 * basePackage, so setting only the base values is enough for those. Defaults are all tables, no
 * scripts, comments on, and toString and Serializable off.
 */
package com.lanrator.config;

import com.lanrator.enums.TableSelectionMode;

import java.util.ArrayList;
import java.util.List;

public class GeneratorConfig {

	/**
	 * Connection settings: before the generator runs, the driver and URL must have non-blank text
	 * and the username must not be null.
	 */
	private String dbDriver;
	private String dbUrl;
	private String dbUsername;
	private String dbPassword;

	// Output paths
	private String outputPath;
	/**
	 * Base values that the path and package getters below use when their specific field is null.
	 */
	private String basePackage;
	private String modelPath;
	private String modelPackage;
	private String mapperPath;
	private String mapperPackage;
	private String xmlPath;
	private String xmlPackage;

	// Table configuration
	private TableSelectionMode tableSelectionMode = TableSelectionMode.ALL;
	/**
	 * Table names read by the INCLUDE and EXCLUDE modes and ignored in ALL mode.
	 */
	private List<String> selectedTables = new ArrayList<>();

	// SQL execution options
	private boolean executeSchemaSQL = false;
	/**
	 * Script paths only matter when the matching execute flag is true, and validation then
	 * requires the file to exist.
	 */
	private String schemaSQLPath;
	private boolean executeInitData = false;
	private String initDataSQLPath;

	// Generation options
	private boolean generateComments = true;
	private boolean generateToString = false;
	private boolean generateSerializable = false;

	// Getters and Setters
	public String getDbDriver() { return dbDriver; }
	public void setDbDriver(String dbDriver) { this.dbDriver = dbDriver; }

	public String getDbUrl() { return dbUrl; }
	public void setDbUrl(String dbUrl) { this.dbUrl = dbUrl; }

	public String getDbUsername() { return dbUsername; }
	public void setDbUsername(String dbUsername) { this.dbUsername = dbUsername; }

	public String getDbPassword() { return dbPassword; }
	public void setDbPassword(String dbPassword) { this.dbPassword = dbPassword; }

	public String getOutputPath() { return outputPath; }
	public void setOutputPath(String outputPath) { this.outputPath = outputPath; }

	public String getBasePackage() { return basePackage; }
	public void setBasePackage(String basePackage) { this.basePackage = basePackage; }

	/**
	 * Falls back to outputPath, e.g. outputPath "gen" with no model path set gives "gen".
	 */
	public String getModelPath() { return modelPath != null ? modelPath : outputPath; }
	public void setModelPath(String modelPath) { this.modelPath = modelPath; }

	/**
	 * Derives the package from basePackage when none is set: "com.example" gives
	 * "com.example.model".
	 */
	public String getModelPackage() { return modelPackage != null ? modelPackage : basePackage + ".model"; }
	public void setModelPackage(String modelPackage) { this.modelPackage = modelPackage; }
	
	/**
	 * Unlike the model and mapper packages, this has no derived value and returns only what was
	 * set.
	 */
	public String getXmlPackage() { return xmlPackage; }
	public void setXmlPackage(String xmlPackage) { this.xmlPackage = xmlPackage; }

	public String getMapperPath() { return mapperPath != null ? mapperPath : outputPath; }
	public void setMapperPath(String mapperPath) { this.mapperPath = mapperPath; }

	/**
	 * Derives the package from basePackage when none is set: "com.example" gives
	 * "com.example.mapper".
	 */
	public String getMapperPackage() { return mapperPackage != null ? mapperPackage : basePackage + ".mapper"; }
	public void setMapperPackage(String mapperPackage) { this.mapperPackage = mapperPackage; }

	/**
	 * Falls back to a resources subfolder of outputPath: "gen" gives "gen/resources".
	 */
	public String getXmlPath() { return xmlPath != null ? xmlPath : outputPath + "/resources"; }
	public void setXmlPath(String xmlPath) { this.xmlPath = xmlPath; }

	public TableSelectionMode getTableSelectionMode() { return tableSelectionMode; }
	public void setTableSelectionMode(TableSelectionMode tableSelectionMode) { this.tableSelectionMode = tableSelectionMode; }

	public List<String> getSelectedTables() { return selectedTables; }
	/**
	 * Keeps the caller's list reference without copying it, so later changes to that list show
	 * through getSelectedTables.
	 */
	public void setSelectedTables(List<String> selectedTables) { this.selectedTables = selectedTables; }

	public boolean isExecuteSchemaSQL() { return executeSchemaSQL; }
	public void setExecuteSchemaSQL(boolean executeSchemaSQL) { this.executeSchemaSQL = executeSchemaSQL; }

	public String getSchemaSQLPath() { return schemaSQLPath; }
	public void setSchemaSQLPath(String schemaSQLPath) { this.schemaSQLPath = schemaSQLPath; }

	public boolean isExecuteInitData() { return executeInitData; }
	public void setExecuteInitData(boolean executeInitData) { this.executeInitData = executeInitData; }

	public String getInitDataSQLPath() { return initDataSQLPath; }
	public void setInitDataSQLPath(String initDataSQLPath) { this.initDataSQLPath = initDataSQLPath; }

	public boolean isGenerateComments() { return generateComments; }
	public void setGenerateComments(boolean generateComments) { this.generateComments = generateComments; }

	public boolean isGenerateToString() { return generateToString; }
	public void setGenerateToString(boolean generateToString) { this.generateToString = generateToString; }

	public boolean isGenerateSerializable() { return generateSerializable; }
	public void setGenerateSerializable(boolean generateSerializable) { this.generateSerializable = generateSerializable; }
}
