/*
 * Generates MyBatis model, mapper and XML files from a live database through a chained setup API.
 * Each setter writes into one GeneratorConfig and returns this, and setDatabase must be called
 * before generate, which otherwise fails at once. generate then creates the output folders, checks
 * the settings and may run schema and seed SQL scripts over JDBC. It then builds a MyBatis
 * Generator Configuration from the settings, runs it and returns the paths of the files written.
 * Failures inside generate, exceptions included, come back as a failed GenerateResult and are not
 * thrown.
 */
package com.lanrator.generator;

import com.lanrator.config.GeneratorConfig;
import com.lanrator.enums.TableSelectionMode;
import com.lanrator.results.ExecuteSQLResult;
import com.lanrator.results.GenerateResult;
import com.lanrator.results.ValidationResult;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.mybatis.generator.api.GeneratedJavaFile;
import org.mybatis.generator.api.GeneratedXmlFile;
import org.mybatis.generator.api.MyBatisGenerator;
import org.mybatis.generator.config.CommentGeneratorConfiguration;
import org.mybatis.generator.config.Configuration;
import org.mybatis.generator.config.Context;
import org.mybatis.generator.config.JDBCConnectionConfiguration;
import org.mybatis.generator.config.JavaClientGeneratorConfiguration;
import org.mybatis.generator.config.JavaModelGeneratorConfiguration;
import org.mybatis.generator.config.ModelType;
import org.mybatis.generator.config.PluginConfiguration;
import org.mybatis.generator.config.SqlMapGeneratorConfiguration;
import org.mybatis.generator.config.TableConfiguration;
import org.mybatis.generator.internal.DefaultShellCallback;
import org.mybatis.generator.plugins.SerializablePlugin;
import org.mybatis.generator.plugins.ToStringPlugin;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatabaseSchemaGenerator {

	private static final Logger logger = LoggerFactory.getLogger(DatabaseSchemaGenerator.class);
	
	private GeneratorConfig config;
	/**
	 * Set only by setDatabase, and generate checks it before anything else.
	 */
	private boolean configured = false;

	public DatabaseSchemaGenerator() {
		this.config = new GeneratorConfig();
		logger.info("DatabaseSchemaGenerator initialized");
	}

	/**
	 * Set database connection configuration
	 */
	public DatabaseSchemaGenerator setDatabase(String driver, String url, String username, String password) {
		logger.info("Setting database connection: driver={}, url={}", driver, url);
		config.setDbDriver(driver);
		config.setDbUrl(url);
		config.setDbUsername(username);
		config.setDbPassword(password);
		// Marks only that connection details were supplied: null or blank values still pass here
		// and are caught later by validateConfig.
		configured = true;
		return this;
	}

	/**
	 * Set model output configuration
	 */
	public DatabaseSchemaGenerator setModelOutput(String packageName) {
		// The path is fixed to the standard source folder and only the package is chosen by the
		// caller; once this path is set, getModelPath no longer falls back to outputPath.
		String defaultPath = "src/main/java";
		logger.info("Setting model output: path={}, package={}", defaultPath, packageName);
		config.setModelPath(defaultPath);
		config.setModelPackage(packageName);
		return this;
	}

	/**
	 * Set mapper output configuration
	 */
	public DatabaseSchemaGenerator setMapperOutput(String packageName) {
		String defaultPath = "src/main/java";
		logger.info("Setting mapper output: path={}, package={}", defaultPath, packageName);
		config.setMapperPath(defaultPath);
		config.setMapperPackage(packageName);
		return this;
	}

	/**
	 * Set XML mapper output configuration
	 */
	public DatabaseSchemaGenerator setXmlOutput(String packageName) {
		// XML files go under the resources folder, and the package given here is turned into
		// subfolders below it.
		String defaultPath = "src/main/resources";
		logger.info("Setting XML output: path={}, package={}", defaultPath, packageName);
		config.setXmlPath(defaultPath);
		config.setXmlPackage(packageName);
		return this;
	}

	/**
	 * Set table selection mode (ALL/INCLUDE/EXCLUDE)
	 */
	public DatabaseSchemaGenerator setTableSelection(TableSelectionMode mode, 
			String... tables) {
		logger.info("Setting table selection: mode={}, tables={}", mode, Arrays.toString(tables));
		config.setTableSelectionMode(mode);
		// Arrays.asList wraps the varargs array; with no names the list is empty, so INCLUDE adds
		// no tables and EXCLUDE keeps every table.
		config.setSelectedTables(Arrays.asList(tables));
		return this;
	}

	/**
	 * Set schema SQL execution
	 */
	public DatabaseSchemaGenerator setExecuteSchemaSQL(boolean execute, String sqlFilePath) {
		// Only records the choice: validateConfig checks that the file exists, and executeSQLFiles
		// runs it during generate.
		logger.info("Setting schema SQL execution: execute={}, file={}", execute, sqlFilePath);
		config.setExecuteSchemaSQL(execute);
		config.setSchemaSQLPath(sqlFilePath);
		return this;
	}

	/**
	 * Set init data SQL execution
	 */
	public DatabaseSchemaGenerator setExecuteInitData(boolean execute, String sqlFilePath) {
		logger.info("Setting init data execution: execute={}, file={}", execute, sqlFilePath);
		config.setExecuteInitData(execute);
		config.setInitDataSQLPath(sqlFilePath);
		return this;
	}

	/**
	 * Enable/disable generation features
	 */
	public DatabaseSchemaGenerator enableComments(boolean enable) {
		logger.info("Setting comments generation: {}", enable);
		config.setGenerateComments(enable);
		return this;
	}

	public DatabaseSchemaGenerator enableToString(boolean enable) {
		logger.info("Setting toString generation: {}", enable);
		config.setGenerateToString(enable);
		return this;
	}

	public DatabaseSchemaGenerator enableSerializable(boolean enable) {
		logger.info("Setting serializable generation: {}", enable);
		config.setGenerateSerializable(enable);
		return this;
	}

	/**
	 * Execute the code generation process
	 */
	public GenerateResult generate() {
		// Returns before touching the file system or the database when setDatabase was never
		// called.
		if (!configured) {
			String error = "Generator not properly configured. Please set database connection first.";
			logger.error(error);
			return GenerateResult.failed(error);
		}

		logger.info("Starting code generation process");
		
		// Folders are created before validation runs, so they exist even when validation then
		// fails.
		try {
			// 確保輸出目錄存在
			ensureOutputDirsExist();
			
			// 1. Validate configuration
			ValidationResult validation = validateConfig();
			if (!validation.isValid()) {
				logger.error("Configuration validation failed: {}", validation.getErrorMessages());
				return GenerateResult.failed(validation.getErrorMessages());
			}

			// 2. Execute SQL files if needed
			if (config.isExecuteSchemaSQL() || config.isExecuteInitData()) {
				logger.info("Executing SQL files");
				ExecuteSQLResult sqlResult = executeSQLFiles();
				if (!sqlResult.isSuccess()) {
					logger.error("SQL execution failed: {}", sqlResult.getErrorMessage());
					return GenerateResult.failed("SQL execution failed: " + sqlResult.getErrorMessage());
				}
			}

			// 3. Run MyBatis Generator
			logger.info("Executing MyBatis Generator");
			List<String> generatedFiles = executeMyBatisGenerator();

			logger.info("Code generation completed successfully. Generated {} files", generatedFiles.size());
			return GenerateResult.success(generatedFiles);

		} catch (Exception e) {
			logger.error("Code generation failed", e);
			return GenerateResult.failed("Generation failed: " + e.getMessage());
		}
	}

	/**
	 * Validate configuration settings
	 */
	private ValidationResult validateConfig() {
		// Gathers every problem rather than stopping at the first, so one result reports them all.
		List<String> errors = new ArrayList<>();

		if (config.getDbDriver() == null || config.getDbDriver().trim().isEmpty()) {
			errors.add("Database driver is required");
		}

		if (config.getDbUrl() == null || config.getDbUrl().trim().isEmpty()) {
			errors.add("Database URL is required");
		}

		// Only null is rejected here, so a blank username passes, unlike the driver and URL.
		if (config.getDbUsername() == null) {
			errors.add("Database username is required");
		}

		if (config.isExecuteSchemaSQL()) {
			// The null test comes first so that Paths.get is never handed null; the message then
			// reads "null".
			if (config.getSchemaSQLPath() == null || !Files.exists(Paths.get(config.getSchemaSQLPath()))) {
				errors.add("Schema SQL file not found: " + config.getSchemaSQLPath());
			}
		}

		if (config.isExecuteInitData()) {
			if (config.getInitDataSQLPath() == null || !Files.exists(Paths.get(config.getInitDataSQLPath()))) {
				errors.add("Init data SQL file not found: " + config.getInitDataSQLPath());
			}
		}

		// Valid exactly when no error was added.
		return new ValidationResult(errors.isEmpty(), errors);
	}

	/**
	 * Execute SQL files before generation
	 */
	private ExecuteSQLResult executeSQLFiles() {
		// One connection serves both scripts and is closed by try-with-resources; the schema
		// script runs first so that seed rows can target tables it creates. JDBC connections start
		// in auto-commit mode, so statements run before a failure stay applied.
		try (Connection connection = DriverManager.getConnection(
			config.getDbUrl(), config.getDbUsername(), config.getDbPassword())) {
			
			if (config.isExecuteSchemaSQL()) {
				logger.info("Executing schema SQL: {}", config.getSchemaSQLPath());
				// new String(bytes) decodes the file with the platform default charset.
				String schemaSql = new String(Files.readAllBytes(Paths.get(config.getSchemaSQLPath())));
				executeSQLScript(connection, schemaSql);
			}

			if (config.isExecuteInitData()) {
				logger.info("Executing init data SQL: {}", config.getInitDataSQLPath());
				String initDataSql = new String(Files.readAllBytes(Paths.get(config.getInitDataSQLPath())));
				executeSQLScript(connection, initDataSql);
			}

			return ExecuteSQLResult.success();

		} catch (Exception e) {
			logger.error("Failed to execute SQL files", e);
			// Any exception, such as an unreadable file or rejected SQL, becomes a failed result
			// carrying its message.
			return ExecuteSQLResult.failed(e.getMessage());
		}
	}

	/**
	 * Execute SQL script
	 */
	private void executeSQLScript(Connection connection, String sql) throws SQLException {
		// Each piece between semicolons is run as one statement: "CREATE TABLE a(x INT);\nINSERT
		// INTO a VALUES(1);\n" gives two statements plus a whitespace-only tail that is skipped
		// below.
		String[] statements = sql.split(";");
		// One Statement is reused for every piece and is closed when the loop ends.
		try (Statement statement = connection.createStatement()) {
			for (String stmt : statements) {
				String trimmedStmt = stmt.trim();
				// 略過語句前方的註解行
				while (trimmedStmt.startsWith("--")) {
					int lineEnd = trimmedStmt.indexOf('\n');
					trimmedStmt = lineEnd < 0 ? "" : trimmedStmt.substring(lineEnd + 1).trim();
				}
				if (!trimmedStmt.isEmpty()) {
					logger.debug("Executing SQL: {}", trimmedStmt);
					statement.execute(trimmedStmt);
				}
			}
		}
	}

	/**
	 * Execute MyBatis Generator
	 */
	private List<String> executeMyBatisGenerator() throws Exception {
	    Configuration configuration = new Configuration();

	    // FLAT gives one model class per table holding all of its columns.
	    Context context = new Context(ModelType.FLAT);
	    context.setId("generatedContext");
	    context.setTargetRuntime("MyBatis3");

	    // 資料庫連線設定
	    JDBCConnectionConfiguration jdbcConfig = new JDBCConnectionConfiguration();
	    // MyBatis Generator opens its own connection from these settings to read the table
	    // metadata.
	    jdbcConfig.setDriverClass(config.getDbDriver());
	    jdbcConfig.setConnectionURL(config.getDbUrl());
	    jdbcConfig.setUserId(config.getDbUsername());
	    jdbcConfig.setPassword(config.getDbPassword());
	    context.setJdbcConnectionConfiguration(jdbcConfig);

	    // Model 產生器
	    JavaModelGeneratorConfiguration modelConfig = new JavaModelGeneratorConfiguration();
	    modelConfig.setTargetProject(config.getModelPath());
	    modelConfig.setTargetPackage(config.getModelPackage());
	    context.setJavaModelGeneratorConfiguration(modelConfig);
	    // Optional plugins are registered only when enabled, and they add to the generated model
	    // classes.
	    if (config.isGenerateSerializable()) {
	        PluginConfiguration serializablePlugin = new PluginConfiguration();
	        serializablePlugin.setConfigurationType(SerializablePlugin.class.getName());
	        context.addPluginConfiguration(serializablePlugin);
	    }
	    if (config.isGenerateToString()) {
	        PluginConfiguration toStringPlugin = new PluginConfiguration();
	        toStringPlugin.setConfigurationType(ToStringPlugin.class.getName());
	        context.addPluginConfiguration(toStringPlugin);
	    }

	    // Mapper Interface 產生器
	    JavaClientGeneratorConfiguration mapperConfig = new JavaClientGeneratorConfiguration();
	    mapperConfig.setTargetProject(config.getMapperPath());
	    mapperConfig.setTargetPackage(config.getMapperPackage());
	    // XMLMAPPER makes the mapper interfaces take their SQL from separate XML files, which the
	    // SQL map configuration below produces.
	    mapperConfig.setConfigurationType("XMLMAPPER");
	    context.setJavaClientGeneratorConfiguration(mapperConfig);

	    // XML Mapper 產生器
	    SqlMapGeneratorConfiguration xmlConfig = new SqlMapGeneratorConfiguration();
	    xmlConfig.setTargetProject(config.getXmlPath());
	    xmlConfig.setTargetPackage(config.getXmlPackage());
	    context.setSqlMapGeneratorConfiguration(xmlConfig);

	    // 註解設定
	    CommentGeneratorConfiguration commentConfig = new CommentGeneratorConfiguration();
	    // Comments follow enableComments(); their dates are always left out.
	    commentConfig.addProperty("suppressAllComments", String.valueOf(!config.isGenerateComments()));
	    commentConfig.addProperty("suppressDate", "true");
	    // Comments on generated interfaces are left out whatever enableComments says.
	    commentConfig.addProperty("suppressJavaInterfaceComment", "true");
	    context.setCommentGeneratorConfiguration(commentConfig);

	    // Table 設定
	    addTableConfigurations(context);

	    configuration.addContext(context);

	    // 開始產生
	    DefaultShellCallback callback = new DefaultShellCallback(true);
	    List<String> warnings = new ArrayList<>();
	    // The DefaultShellCallback built with true overwrites existing Java files; warnings
	    // collect in the list and are logged after the run.
	    MyBatisGenerator myBatisGenerator = new MyBatisGenerator(configuration, callback, warnings);
	    // A null progress callback means no progress reporting.
	    myBatisGenerator.generate(null);
	    warnings.forEach(warning -> logger.warn("MyBatis Generator warning: {}", warning));

	    // 收集檔案資訊並印出
	    List<String> generatedFiles = new ArrayList<>();
	    
	    for (GeneratedJavaFile file : myBatisGenerator.getGeneratedJavaFiles()) {
	        // Joins project, package and name: project "src/main/java", package "a.b.model" and
	        // file "User.java" give "src/main/java/a/b/model/User.java".
	        String path = file.getTargetProject() + "/" + file.getTargetPackage().replace(".", "/") + "/" + file.getFileName();
	        System.out.println("✔ 產出 Java 檔案: " + path);
	        generatedFiles.add(path);
	    }
	    
	    // XML paths are appended after the Java ones, so the returned list holds all Java files
	    // first.
	    for (GeneratedXmlFile file : myBatisGenerator.getGeneratedXmlFiles()) {
	        String path = file.getTargetProject() + "/" + file.getTargetPackage().replace(".", "/") + "/" + file.getFileName();
	        System.out.println("✔ 產出 XML 檔案: " + path);
	        generatedFiles.add(path);
	    }

	    return generatedFiles;
	}

	/**
	 * Ensure output directories exist
	 */
	private void ensureOutputDirsExist() throws IOException {
		// createDirectories also makes missing parents and raises no error for folders that
		// already exist; unset paths resolve through the fallback getters.
		Files.createDirectories(Paths.get(config.getModelPath()));
		Files.createDirectories(Paths.get(config.getMapperPath()));
		Files.createDirectories(Paths.get(config.getXmlPath()));
	}

	/**
	 * Add table configurations based on selection mode
	 */
	private void addTableConfigurations(Context context) throws SQLException {
		// Only the branch for the configured mode runs, and the table entries it adds decide what
		// MyBatis Generator reads.
		if (config.getTableSelectionMode() == TableSelectionMode.ALL) {
			// ALL 模式 - 生成所有表
			TableConfiguration tableConfig = new TableConfiguration(context);
			tableConfig.setTableName("%"); // 通配符匹配所有表
			context.addTableConfiguration(tableConfig);
		} else if (config.getTableSelectionMode() == TableSelectionMode.INCLUDE) {
			// INCLUDE 模式 - 只包含指定的表
			for (String tableName : config.getSelectedTables()) {
				// Each listed name becomes its own entry exactly as written, with no check that
				// the table exists.
				TableConfiguration tableConfig = new TableConfiguration(context);
				tableConfig.setTableName(tableName);
				context.addTableConfiguration(tableConfig);
			}
		} else if (config.getTableSelectionMode() == TableSelectionMode.EXCLUDE) {
			// EXCLUDE 模式 - 列出連線可見的所有表，略過指定的表（名稱不分大小寫）
			Set<String> tableNames = new LinkedHashSet<>();
			// A separate connection lists every table visible to it, across all catalogs, schemas
			// and table types, and is closed before any entries are built. The LinkedHashSet drops
			// repeated names and keeps the order the metadata returned.
			try (Connection connection = DriverManager.getConnection(
				config.getDbUrl(), config.getDbUsername(), config.getDbPassword());
				ResultSet tables = connection.getMetaData().getTables(null, null, "%", null)) {
				while (tables.next()) {
					tableNames.add(tables.getString("TABLE_NAME"));
				}
			}
			for (String tableName : tableNames) {
				// The match ignores case, so excluding "USERS" also drops a table reported as
				// "users".
				if (config.getSelectedTables().stream().noneMatch(tableName::equalsIgnoreCase)) {
					TableConfiguration tableConfig = new TableConfiguration(context);
					tableConfig.setTableName(tableName);
					context.addTableConfiguration(tableConfig);
				}
			}
		}
	}
}
