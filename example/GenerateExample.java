/*
 * Builds one generator through chained setters, runs it, and prints the outcome: success flag,
 * message, errors and each generated path. Only the customers and orders tables are selected.
 */
import com.lanrator.enums.TableSelectionMode;
import com.lanrator.generator.DatabaseSchemaGenerator;
import com.lanrator.results.GenerateResult;

/**
 * Runs the generator on an H2 in-memory database; the files land under this folder's src/.
 */
public class GenerateExample {

	public static void main(String[] args) {
		GenerateResult result = new DatabaseSchemaGenerator()
				.setDatabase("org.h2.Driver", "jdbc:h2:mem:example;DB_CLOSE_DELAY=-1", "sa", "")
				.setExecuteSchemaSQL(true, "schema.sql")
				.setExecuteInitData(true, "data.sql")
				.setModelOutput("com.example.model")
				.setMapperOutput("com.example.mapper")
				.setXmlOutput("mapper")
				.setTableSelection(TableSelectionMode.INCLUDE, "customers", "orders")
				.generate();

		System.out.println("success: " + result.isSuccess());
		System.out.println("message: " + result.getMessage());
		System.out.println("errors: " + result.getErrors());
		result.getGeneratedFiles().forEach(file -> System.out.println("generated: " + file));
	}
}
