package com.lanrator.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanrator.enums.TableSelectionMode;
import com.lanrator.results.GenerateResult;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the generator on H2 in memory. Surefire's working directory is under target/, so the
 * generated src/ lands there; each test writes into packages of its own.
 */
class DatabaseSchemaGeneratorTest {

    private static final String SCHEMA = "-- two tables\n"
            + "CREATE TABLE gen_customer (id INT PRIMARY KEY, name VARCHAR(50));\n"
            + "CREATE TABLE gen_invoice (id INT PRIMARY KEY, customer_id INT, total DECIMAL(10, 2));\n";

    @TempDir
    Path scripts;

    private static String url(String db) {
        return "jdbc:h2:mem:" + db + ";DB_CLOSE_DELAY=-1";
    }

    private Path script(String name, String sql) throws Exception {
        return Files.writeString(scripts.resolve(name), sql);
    }

    private DatabaseSchemaGenerator generator(String db, String pkg) throws Exception {
        return new DatabaseSchemaGenerator()
                .setDatabase("org.h2.Driver", url(db), "sa", "")
                .setExecuteSchemaSQL(true, script("schema.sql", SCHEMA).toString())
                .setModelOutput(pkg + ".model")
                .setMapperOutput(pkg + ".mapper")
                .setXmlOutput(pkg + ".xml");
    }

    private static List<String> files(String pkg, String entity) {
        String dir = pkg.replace(".", "/");
        return List.of("src/main/java/" + dir + "/model/" + entity + ".java",
                "src/main/java/" + dir + "/model/" + entity + "Example.java",
                "src/main/java/" + dir + "/mapper/" + entity + "Mapper.java",
                "src/main/resources/" + dir + "/xml/" + entity + "Mapper.xml");
    }

    @Test
    void allRunsBothScriptsAndGeneratesEveryTable() throws Exception {
        GenerateResult result = generator("all", "gen.all")
                .setExecuteInitData(true, script("data.sql",
                        "INSERT INTO gen_customer VALUES (1, 'Ann');\nINSERT INTO gen_customer VALUES (2, 'Bo');").toString())
                .setTableSelection(TableSelectionMode.ALL)
                .generate();

        assertTrue(result.isSuccess(), result.getErrors().toString());
        for (String entity : List.of("GenCustomer", "GenInvoice")) {
            for (String file : files("gen.all", entity)) {
                assertTrue(result.getGeneratedFiles().contains(file), file);
                assertTrue(Files.exists(Paths.get(file)), file);
            }
        }
        try (Connection connection = DriverManager.getConnection(url("all"), "sa", "");
                ResultSet rows = connection.createStatement().executeQuery("SELECT COUNT(*) FROM gen_customer")) {
            rows.next();
            assertEquals(2, rows.getInt(1));
        }
    }

    @Test
    void includeGeneratesOnlyTheNamedTable() throws Exception {
        GenerateResult result = generator("include", "gen.include")
                .setTableSelection(TableSelectionMode.INCLUDE, "gen_invoice")
                .generate();

        assertTrue(result.isSuccess(), result.getErrors().toString());
        assertEquals(files("gen.include", "GenInvoice").stream().sorted().toList(),
                result.getGeneratedFiles().stream().sorted().toList());
    }

    @Test
    void excludeLeavesOutTheNamedTable() throws Exception {
        GenerateResult result = generator("exclude", "gen.exclude")
                .setTableSelection(TableSelectionMode.EXCLUDE, "gen_customer")
                .generate();

        assertTrue(result.isSuccess(), result.getErrors().toString());
        assertTrue(result.getGeneratedFiles().containsAll(files("gen.exclude", "GenInvoice")));
        assertTrue(result.getGeneratedFiles().stream().noneMatch(file -> file.contains("GenCustomer")));
    }

    @Test
    void switchesReachTheGeneratedModel() throws Exception {
        String model = files("gen.switches", "GenInvoice").get(0);

        GenerateResult on = generator("switches", "gen.switches")
                .setTableSelection(TableSelectionMode.INCLUDE, "gen_invoice")
                .enableComments(true).enableToString(true).enableSerializable(true)
                .generate();
        assertTrue(on.isSuccess(), on.getErrors().toString());
        String source = Files.readString(Paths.get(model));
        assertTrue(source.contains("public class GenInvoice implements Serializable {"), source);
        assertTrue(source.contains("public String toString()"), source);
        assertTrue(source.contains("@mbg.generated"), source);

        GenerateResult off = generator("switchesOff", "gen.switches")
                .setTableSelection(TableSelectionMode.INCLUDE, "gen_invoice")
                .enableComments(false).enableToString(false).enableSerializable(false)
                .generate();
        assertTrue(off.isSuccess(), off.getErrors().toString());
        source = Files.readString(Paths.get(model));
        assertTrue(source.contains("public class GenInvoice {"), source);
        assertFalse(source.contains("toString()"), source);
        assertFalse(source.contains("@mbg.generated"), source);
    }

    @Test
    void errorsAreReportedAsFailedResults() throws Exception {
        GenerateResult unconfigured = new DatabaseSchemaGenerator().generate();
        assertFalse(unconfigured.isSuccess());
        assertEquals("Generator not properly configured. Please set database connection first.",
                unconfigured.getMessage());

        GenerateResult blank = generator("errors", "gen.errors")
                .setDatabase(" ", "", "sa", "")
                .generate();
        assertFalse(blank.isSuccess());
        assertEquals(List.of("Database driver is required", "Database URL is required"), blank.getErrors());

        String missing = scripts.resolve("missing.sql").toString();
        GenerateResult noScript = generator("errors", "gen.errors")
                .setExecuteSchemaSQL(true, missing)
                .generate();
        assertEquals(List.of("Schema SQL file not found: " + missing), noScript.getErrors());

        GenerateResult badScript = generator("errors", "gen.errors")
                .setExecuteInitData(true, script("bad.sql", "INSERT INTO no_such_table VALUES (1);").toString())
                .generate();
        assertFalse(badScript.isSuccess());
        assertTrue(badScript.getMessage().startsWith("SQL execution failed: "), badScript.getMessage());
    }
}
