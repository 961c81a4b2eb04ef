/*
 * Builds a small star schema in an in-memory H2 database: a SHOP dimension table and a SALES fact
 * table. It then defines a cube over them with two summed measures and a two-level Shop dimension
 * joined on SHOP_ID, and registers the cube. Finally it compiles and runs an MDX query that adds a
 * calculated Margin member, with an Example instance receiving the result. setMetaData must run
 * before setResultValue, because the stored axes turn cell positions back into tuples.
 */
import com.zalnenex.mdx.CubeDefinition;
import com.zalnenex.mdx.CubeInstance;
import com.zalnenex.mdx.CubeRepositoryFactory;
import com.zalnenex.mdx.ICubeResultSet;
import com.zalnenex.mdx.PropertyName;
import com.zalnenex.mdx.compiler.MDXCompiler;
import com.zalnenex.mdx.datamodel.AxisSet;
import com.zalnenex.mdx.datamodel.IAxisTuple;
import com.zalnenex.mdx.executor.ExecutionContext;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Types;

/**
 * The README's example: a tiny star schema in H2, a cube over it, and one query printed.
 */
public class Example implements ICubeResultSet
{
    private AxisSet[] mAxes;

    public static void main(String[] args) throws Exception
    {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database and its rows alive for other connections
        // to the same URL, such as the one CubeInstance opens.
        String url = "jdbc:h2:mem:example;DB_CLOSE_DELAY=-1";
        Connection connection = DriverManager.getConnection(url);
        Statement s = connection.createStatement();
        s.execute("CREATE TABLE SHOP(SHOP_ID INT, COUNTRY VARCHAR(10), CITY VARCHAR(10))");
        s.execute("CREATE TABLE SALES(SHOP_ID INT, AMOUNT INT, COST INT)");
        // Madrid gets no SALES rows, so its cells have nothing to aggregate.
        s.execute("INSERT INTO SHOP VALUES (1,'France','Paris'), (2,'France','Lyon'), (3,'Spain','Madrid')");
        // With SUM, Paris gives Amount 100+50=150 and Cost 60+20=80, so Margin 70; Lyon gives 70,
        // 50 and Margin 20.
        s.execute("INSERT INTO SALES VALUES (1,100,60), (1,50,20), (2,70,50)");

        CubeDefinition cube = new CubeDefinition("Shops", "SALES", null);
        cube.addMeasure(new CubeDefinition.Measure("Amount", column("SALES", "AMOUNT"), "SUM"));
        cube.addMeasure(new CubeDefinition.Measure("Cost", column("SALES", "COST"), "SUM"));
        CubeDefinition.Expression country = column("SHOP", "COUNTRY");
        // The City keys start with the country so that each city is unique within its country. The
        // join substitutes to SALES.SHOP_ID = SHOP.SHOP_ID.
        cube.addDimension(new CubeDefinition.Dimension("Shop", new CubeDefinition.Level[] {
            new CubeDefinition.Level("Country", new CubeDefinition.Expression[] { country }, new int[] { Types.VARCHAR }),
            new CubeDefinition.Level("City", new CubeDefinition.Expression[] { country, column("SHOP", "CITY") },
                new int[] { Types.VARCHAR, Types.VARCHAR }) }, null,
            new CubeDefinition.Expression("{0} = {1}", new CubeDefinition.TableColumn[] {
                new CubeDefinition.TableColumn("SHOP_ID", "SALES"), new CubeDefinition.TableColumn("SHOP_ID", "SHOP") })));
        // CubeInstance loads the members when it is made, so the tables must be filled before this
        // line.
        CubeRepositoryFactory.instance().register(new CubeInstance(cube, url));

        String query = "WITH MEMBER [Measures].[Margin] AS '[Measures].[Amount] - [Measures].[Cost]'"
            + " SELECT {[Measures].[Amount], [Measures].[Margin]} ON COLUMNS,"
            + " NON EMPTY [Shop].[City].Members ON ROWS FROM [Shops]";
        System.out.println(query);
        ExecutionContext context = new ExecutionContext();
        new MDXCompiler(query).Compile(context).execute(context, new Example());
    }

    private static CubeDefinition.Expression column(String table, String column)
    {
        return new CubeDefinition.Expression(new CubeDefinition.TableColumn(column, table));
    }

    /**
     * Accepts a result of any size.
     */
    public void checkResultSetSize(AxisSet[] axes) { }

    public void setMetaData(CubeInstance cube, AxisSet[] axes, IAxisTuple slicer, PropertyName[] properties)
    {
        // Axis 0 holds the columns and axis 1 the rows.
        mAxes = axes;
        System.out.println("Columns: " + axes[0]);
        System.out.println("Rows: " + axes[1]);
    }

    public void setResultValue(int[] cell, Object value)
    {
        // cell[i] is the position on axis i, so this prints the row tuple, then the column tuple.
        System.out.println(mAxes[1].getTuple(cell[1]) + " " + mAxes[0].getTuple(cell[0]) + " = " + value);
    }
}
