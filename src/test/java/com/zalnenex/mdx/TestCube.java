/*
 * Shared fixture for the MDX tests. It fills an in-memory H2 database once with dimension rows and
 * formula-generated fact rows, registers a hand-built cube definition over them, and acts as the
 * ICubeResultSet that each executed query writes into. Tests call query to compile and run MDX,
 * read cells back by axis position with value or number, and use sql on the same connection to
 * compute expected numbers. Cells are keyed by the Arrays.toString form of their position, which
 * setResultValue and value both use.
 */
package com.zalnenex.mdx;

import com.zalnenex.mdx.compiler.MDXCompiler;
import com.zalnenex.mdx.datamodel.AxisSet;
import com.zalnenex.mdx.datamodel.IAxisTuple;
import com.zalnenex.mdx.executor.ExecutionContext;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The test cube that all tests share, in an in-memory H2 database: Time (Year > Quarter > Month,
 * 2023 and 2024), Store (Region > City, with the properties Manager, Sqft and Opened, empty for
 * Seattle), Product (a parent-child table), and the measures Sales, Cost, Last Sale, Top Sale (the
 * greatest sale) and Last Sale Time (Last Sale as a timestamp) over the fact table. Seattle sells
 * nothing in 2024's Q2, O'Fallon nothing in 2023, Water nothing in 2023.
 */
public class TestCube implements ICubeResultSet
{
    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive for the life of the JVM even when no
     * connection is open, so every connection to this URL sees the same tables.
     */
    public static final String URL = "jdbc:h2:mem:mdxtest;DB_CLOSE_DELAY=-1";
    private static Connection csConnection;
    private static CubeInstance csCube;

    public AxisSet[] mAxes;
    public PropertyName[] mProperties;
    public HashMap mCells = new HashMap();

    /** Creates the database and registers the cube named Sales, once. */
    public static synchronized CubeInstance cube() throws Exception
    {
        // The method is synchronized, so concurrent first callers build and register the cube only
        // once.
        if (csCube != null)
            return csCube;
        // Tables are made only when no connection exists. If building the cube fails after this
        // point, a later call retries the cube without re-running the CREATE TABLE statements.
        if (csConnection == null)
        {
            csConnection = DriverManager.getConnection(URL);
            Statement s = csConnection.createStatement();
            s.execute("CREATE TABLE TIME_DIM(TIME_ID INT PRIMARY KEY, YEAR_NUM INT, QUARTER VARCHAR(2), MONTH_NUM INT)");
            s.execute("CREATE TABLE STORE(STORE_ID INT PRIMARY KEY, REGION VARCHAR(10), CITY VARCHAR(20), MANAGER VARCHAR(20), SQFT INT, OPENED DATE)");
            s.execute("CREATE TABLE PRODUCT(PRODUCT_ID VARCHAR(10) PRIMARY KEY, PARENT_ID VARCHAR(10))");
            s.execute("CREATE TABLE SALES_FACT(TIME_ID INT, STORE_ID INT, PRODUCT_ID VARCHAR(10), SALES DECIMAL(10,2), COST DECIMAL(10,2), SALE_DATE DATE)");
            // The doubled quote escapes the apostrophe in O'Fallon. Seattle's OPENED is NULL,
            // which is its empty property.
            s.execute("INSERT INTO STORE VALUES (1,'East','Boston','Alice',1000,DATE '2015-04-01'), (2,'East','New York','Bob',2000,DATE '2012-09-15'),"
                + " (3,'West','O''Fallon','Carol',1500,DATE '2023-06-01'), (4,'West','Seattle','Dave',1200,NULL)");
            s.execute("INSERT INTO PRODUCT VALUES ('Food',NULL), ('Fruit','Food'), ('Apple','Fruit'), ('Banana','Fruit'),"
                + " ('Bread','Food'), ('Drink',NULL), ('Juice','Drink'), ('Water','Drink')");
            // Fact rows are written for these six ids, Fruit included, although Fruit is also the
            // parent of Apple and Banana.
            String[] products = { "Apple", "Banana", "Bread", "Juice", "Water", "Fruit" };
            PreparedStatement time = csConnection.prepareStatement("INSERT INTO TIME_DIM VALUES (?,?,?,?)");
            PreparedStatement fact = csConnection.prepareStatement("INSERT INTO SALES_FACT VALUES (?,?,?,?,?,?)");
            for (int year = 2023; year <= 2024; year++)
                for (int month = 1; month <= 12; month++)
                {
                    // For example, March 2024 gets id 202403.
                    int timeId = year * 100 + month;
                    // Integer division maps months to quarters: month 5 gives (5 + 2) / 3 = 2, so
                    // Q2.
                    time.setInt(1, timeId); time.setInt(2, year); time.setString(3, "Q" + ((month + 2) / 3)); time.setInt(4, month);
                    time.executeUpdate();
                    for (int store = 1; store <= 4; store++)
                        for (int p = 0; p < products.length; p++)
                        {
                            // && binds tighter than ||, so each clause skips rows on its own:
                            // Seattle in April to June 2024, O'Fallon in all of 2023, Water in all
                            // of 2023, and any row whose month + store + p is divisible by 3, such
                            // as month 1, store 1, Banana (p 1).
                            if (store == 4 && year == 2024 && month >= 4 && month <= 6 || store == 3 && year == 2023
                                || p == 4 && year == 2023 || (month + store + p) % 3 == 0)
                                continue;
                            // Boston's Apple in January 2023 gives 10 + 1 + 0 + 0 = 11 and a cost
                            // of 11 / 2 = 5 by integer division. The same row in 2024 adds 5.
                            int sales = store * 10 + month + p * 3 + (year - 2023) * 5;
                            fact.setInt(1, timeId); fact.setInt(2, store); fact.setString(3, products[p]);
                            // The month is zero-padded for Date.valueOf's yyyy-mm-dd form. The day
                            // is 10 + p, so Apple sells on the 10th and Fruit on the 15th.
                            fact.setInt(4, sales); fact.setInt(5, sales / 2); fact.setDate(6, java.sql.Date.valueOf(year + "-" + (month < 10 ? "0" : "") + month + "-" + (10 + p)));
                            fact.executeUpdate();
                        }
                }
        }
        // Registering puts the cube in the same repository that ExecutionContext.acquireCube looks
        // cubes up in.
        csCube = new CubeInstance(definition(), URL);
        CubeRepositoryFactory.instance().register(csCube);
        return csCube;
    }

    private static CubeDefinition.Expression column(String table, String column)
    {
        // TableColumn takes the column before the table, the reverse of this helper's parameters.
        return new CubeDefinition.Expression(new CubeDefinition.TableColumn(column, table));
    }

    private static CubeDefinition.Expression join(String table)
    {
        // TIME_DIM's key is TIME_ID. The others use the table name plus _ID, so STORE joins on
        // STORE_ID and PRODUCT on PRODUCT_ID, matching the fact table's columns.
        String key = table.equals("TIME_DIM") ? "TIME_ID" : table + "_ID";
        return new CubeDefinition.Expression("{0} = {1}", new CubeDefinition.TableColumn[] {
            new CubeDefinition.TableColumn(key, "SALES_FACT"), new CubeDefinition.TableColumn(key, table) });
    }

    /** The hand-made definition of the cube. */
    public static CubeDefinition definition()
    {
        CubeDefinition definition = new CubeDefinition("Sales", "SALES_FACT", null);
        definition.addMeasure(new CubeDefinition.Measure("Sales", column("SALES_FACT", "SALES"), "SUM"));
        definition.addMeasure(new CubeDefinition.Measure("Cost", column("SALES_FACT", "COST"), "SUM"));
        definition.addMeasure(new CubeDefinition.Measure("Last Sale", column("SALES_FACT", "SALE_DATE"), "MAX"));
        definition.addMeasure(new CubeDefinition.Measure("Top Sale", column("SALES_FACT", "SALES"), "MAX"));
        definition.addMeasure(new CubeDefinition.Measure("Last Sale Time", new CubeDefinition.Expression("CAST({0} AS TIMESTAMP)",
            new CubeDefinition.TableColumn[] { new CubeDefinition.TableColumn("SALE_DATE", "SALES_FACT") }), "MAX"));
        definition.setDefaultMeasure("Sales");
        // Each level repeats its parents' keys, so Quarter is keyed by (year, quarter) and Month
        // by (year, quarter, month), which keeps Q1 of 2023 apart from Q1 of 2024. The type arrays
        // run parallel to the key expressions.
        CubeDefinition.Expression year = column("TIME_DIM", "YEAR_NUM"), quarter = column("TIME_DIM", "QUARTER");
        definition.addDimension(new CubeDefinition.Dimension("Time", new CubeDefinition.Level[] {
            new CubeDefinition.Level("Year", new CubeDefinition.Expression[] { year }, new int[] { Types.INTEGER }),
            new CubeDefinition.Level("Quarter", new CubeDefinition.Expression[] { year, quarter }, new int[] { Types.INTEGER, Types.VARCHAR }),
            new CubeDefinition.Level("Month", new CubeDefinition.Expression[] { year, quarter, column("TIME_DIM", "MONTH_NUM") },
                new int[] { Types.INTEGER, Types.VARCHAR, Types.INTEGER }) }, null, join("TIME_DIM")));
        CubeDefinition.Expression region = column("STORE", "REGION");
        CubeDefinition.Level city = new CubeDefinition.Level("City", new CubeDefinition.Expression[] { region, column("STORE", "CITY") },
            new int[] { Types.VARCHAR, Types.VARCHAR });
        city.addProperty("Manager", Types.VARCHAR, column("STORE", "MANAGER"));
        city.addProperty("Sqft", Types.INTEGER, column("STORE", "SQFT"));
        city.addProperty("Opened", Types.DATE, column("STORE", "OPENED"));
        definition.addDimension(new CubeDefinition.Dimension("Store", new CubeDefinition.Level[] {
            new CubeDefinition.Level("Region", new CubeDefinition.Expression[] { region }, new int[] { Types.VARCHAR }), city }, null, join("STORE")));
        CubeDefinition.Dimension product = new CubeDefinition.Dimension("Product", new CubeDefinition.Level[] {
            new CubeDefinition.Level("Product", new CubeDefinition.Expression[] { column("PRODUCT", "PRODUCT_ID") }, new int[] { Types.VARCHAR }) },
            null, join("PRODUCT"));
        // The single Product level gets its hierarchy from PARENT_ID rather than from further
        // levels.
        product.setParentKey(column("PRODUCT", "PARENT_ID"));
        definition.addDimension(product);
        return definition;
    }

    /** The number that a SQL query over the test tables gives, for expected values. */
    public static double sql(String query, Object... params) throws Exception
    {
        cube();
        try (PreparedStatement statement = csConnection.prepareStatement(query))
        {
            for (int i = 0; i < params.length; i++)
                statement.setObject(i + 1, params[i]);
            ResultSet rs = statement.executeQuery();
            // Only the first row's first column is read, and getDouble gives 0 for SQL NULL.
            rs.next();
            return rs.getDouble(1);
        }
    }

    /** Compiles and executes a query on the test cube and returns its result. */
    public static TestCube query(String mdx) throws Exception
    {
        cube();
        // Each query gets a fresh context, so query ids and statistics are not shared.
        ExecutionContext context = new ExecutionContext();
        TestCube result = new TestCube();
        new MDXCompiler(mdx).Compile(context).execute(context, result);
        return result;
    }

    /** The value at the given position of each axis. */
    public Object value(int... cell)
    {
        return mCells.get(Arrays.toString(cell));
    }

    /** The number at the given position, 0 for an empty cell. */
    public double number(int... cell)
    {
        Object value = value(cell);
        // An empty cell and a zero both give 0 here, so tests that must tell them apart use value.
        return value == null ? 0 : ((Number) value).doubleValue();
    }

    public void checkResultSetSize(AxisSet[] axes) { }

    public void setMetaData(CubeInstance cube, AxisSet[] axes, IAxisTuple slicer, PropertyName[] properties)
    {
        mAxes = axes;
        mProperties = properties;
    }

    public void setResultValue(int[] cell, Object value)
    {
        mCells.put(Arrays.toString(cell), value);
    }
}
