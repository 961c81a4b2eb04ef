/*
 * ExecutionPlan runs a compiled query. It maps cubelet addresses to the cell locations they feed,
 * and execute looks all of those cubelets up in the cube cache through a SQL fault handler. For
 * each cell it picks a measure and turns the stored value into a number, error, formatted date or
 * time, or string. The result goes either straight into the caller's result set or, when an axis
 * is non-empty, into a pivot result set that is post-processed at the end. Calculated cells are
 * evaluated after the stored cells. The execution context is always cleaned up and the cube
 * released, and statistics are logged only after a successful run.
 */
package com.zalnenex.mdx.executor;

import com.zalnenex.mdx.CubeDefinition;
import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.CubeInstance;
import com.zalnenex.mdx.CubeMessage;
import com.zalnenex.mdx.CubeRepositoryFactory;
import com.zalnenex.mdx.ICubeResultSet;
import com.zalnenex.mdx.PropertyName;
import com.zalnenex.mdx.compiler.EnumeratedAxes;
import com.zalnenex.mdx.compiler.EvaluationContext;
import com.zalnenex.mdx.datamodel.AbstractValue;
import com.zalnenex.mdx.datamodel.CubeCache;
import com.zalnenex.mdx.datamodel.Cubelet;
import com.zalnenex.mdx.datamodel.CubeletAddress;
import com.zalnenex.mdx.datamodel.CubeletResult;
import com.zalnenex.mdx.datamodel.DimHierarchy;
import com.zalnenex.mdx.datamodel.ErrorValue;
import com.zalnenex.mdx.datamodel.IAxisTuple;
import com.zalnenex.mdx.datamodel.MissingValue;
import com.zalnenex.mdx.datamodel.ResultIterator;
import com.zalnenex.mdx.util.DateTimeFormat;
import com.ibm.icu.text.DateFormat;

import java.io.PrintStream;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class ExecutionPlan
{
    /**
     * Keys are CubeletAddress objects whose key set drives the cache lookup. Each value is an
     * ArrayList of CellLocation for the cells that cubelet fills.
     */
    HashMap mCubeletMap;
    /**
     * CalculatedCell entries, evaluated only after every stored cell has been written.
     */
    ArrayList mCalcCells;
    /**
     * -1 means no measure in the slicer; otherwise it is the measure ID used by cells that name
     * none.
     */
    int mMeasureSlicer;
    EnumeratedAxes mAxes;
    IAxisTuple mSlicer;
    CubeInstance mCube;
    PropertyName [] mProperties;
    /**
     * Shared sentinel that missing values return from getObjectValue.
     */
    public static final MissingValue mMissing = new MissingValue();
    /**
     * Stays null until execute is called.
     */
    ExecutionContext mEC;

    // Formatters for date/time/timestamp
    private DateFormat dateFormatter = null;
    /**
     * The three formatters stay null until the first value of their kind appears in a result.
     */
    private DateFormat timeFormatter = null;
    private DateFormat timestampFormatter = null;
    /**
     * Cleared when a setup call yields no formatter, so that setup is not retried for every later
     * cell of the same kind.
     */
    private boolean useDateFormatter = true;
    private boolean useTimeFormatter = true;
    private boolean useTimestampFormatter = true;

    /**
     * Properties come from the axes. mEC is set only by execute.
     */
    public ExecutionPlan(HashMap iCubeletMap, ArrayList iCalcCells, int iMeasureSlicer, EnumeratedAxes iAxes, IAxisTuple iSlicer, CubeInstance iCube)
    {
        mCubeletMap = iCubeletMap;
        mCalcCells = iCalcCells;
        mMeasureSlicer = iMeasureSlicer;
        mAxes = iAxes;
        mProperties = iAxes.getProperties();
        mCube = iCube;
        mSlicer = iSlicer;
        mEC = null;

        // formatters for date/time/timestamp are initialized on demand when the first such value in the result is encountered.
    }
    
    /**
     * The custom style leaves the formatter unset and returns false. A null configured format falls
     * back to "MEDIUM".
     */
    public boolean setupDateFormatter() {
        int style = DateTimeFormat.getStyle(CubeDefinition.csDateFormat == null?"MEDIUM":CubeDefinition.csDateFormat);
        if (style != DateTimeFormat.CUSTOM) {
            this.dateFormatter = DateFormat.getDateInstance(style, CubeMessage.getServerLocale());
        }
        return this.dateFormatter != null;
    }

    /**
     * Same as setupDateFormatter, but driven by the configured time format: a custom style leaves
     * timeFormatter unset and returns false.
     */
    public boolean setupTimeFormatter() {
        int style = DateTimeFormat.getStyle(CubeDefinition.csTimeFormat == null?"MEDIUM":CubeDefinition.csTimeFormat);
        if (style != DateTimeFormat.CUSTOM) {
            this.timeFormatter = DateFormat.getTimeInstance(style, CubeMessage.getServerLocale());
        }
        return this.timeFormatter != null;
    }

    /**
     * A formatter is built unless both the date and time styles are custom. A custom side is
     * replaced by DateFormat.MEDIUM, so a custom date with a non-custom time still produces a
     * date-time formatter. When both are custom, this returns false and timestamps fall through to
     * toString.
     */
    public boolean setupTimestampFormatter() {
        String dateFormatString = CubeDefinition.csDateFormat == null?"MEDIUM":CubeDefinition.csDateFormat;
        String timeFormatString = CubeDefinition.csTimeFormat == null?"MEDIUM":CubeDefinition.csTimeFormat;

        int dateStyle = DateTimeFormat.getStyle(dateFormatString);
        int timeStyle = DateTimeFormat.getStyle(timeFormatString);
        
        if (dateStyle != DateTimeFormat.CUSTOM || timeStyle != DateTimeFormat.CUSTOM) {
            // substitute unspecified style by default which is, MEDIUM
            if (dateStyle == DateTimeFormat.CUSTOM)
                dateStyle = DateFormat.MEDIUM;
            if (timeStyle == DateTimeFormat.CUSTOM)
                timeStyle = DateFormat.MEDIUM;
            
            this.timestampFormatter = DateFormat.getDateTimeInstance(
                dateStyle, timeStyle, CubeMessage.getServerLocale());
        }
        return this.timestampFormatter != null;
    }
    
    public ExecutionContext getExecutionContext()
    {
        return mEC;
    }

    public EnumeratedAxes getAxes()
    {
        return mAxes;
    }

    public IAxisTuple getSlicer()
    {
        return mSlicer;
    }

    public CubeInstance getCubeInstance()
    {
        return mCube;
    }

    /**
     * Runs with no result set: every cubelet is still looked up, but no cell values are recorded
     * and calculated cells are skipped.
     */
    public void execute(ExecutionContext iEC) throws CubeException
    {
        this.mEC = iEC; // make sure we initialize the EC
        execute(iEC, null); // call execute with a null ICubeResultSet
    }

    public void execute(ExecutionContext iEC, ICubeResultSet iResults) throws CubeException
    {
        try
        {
            EvaluationContext ec;
            // An evaluation context already on the execution context is reused; otherwise a new
            // one is built over the cube's cache.
            if (iEC.getEvaluationContext() == null)
            ec = new EvaluationContext(iEC.getCube().getCubeCache(), null, iEC);
            else
            ec = iEC.getEvaluationContext();
            this.mEC = iEC;

            CubeCache cache = iEC.getCube().getCubeCache();
            CubeResultSet pivotRs = null;

            // Without a result set, neither metadata nor a pivot result set is prepared.
            if (iResults != null)
            {
                // With no non-empty axis, the result set is size-checked and given its metadata
                // directly. Otherwise cells are collected in pivotRs, which writes them to
                // iResults after post-processing.
                if (!mAxes.nonEmptyPresent())
    	        {
    	            iResults.checkResultSetSize(mAxes.getAxesTuples());
                    iResults.setMetaData(mCube, mAxes.getAxesTuples(), mSlicer, mProperties);
   	            }
                else
    	        {
                    //only initialize pivotRs if we have to postprocess to enumerate nonempty cells
    	             pivotRs = new CubeResultSet(mCube, mAxes, mSlicer, mProperties);
    	        }
            }

            //create missing value resolve fault handler with result
            SQLCubeletFaultHandler faultHandler = new SQLCubeletFaultHandler(mCube, iEC);
            try
            {
            	// One lookup covers every cubelet the plan needs, with the fault handler passed
            	// for cubelets the cache must resolve.
            	ResultIterator ri = cache.lookupCubelets(mCubeletMap.keySet(), faultHandler, iEC);
            	CubeletResult cubeletResult;
            	// The iterator signals its end by returning null.
            	while((cubeletResult =  (CubeletResult)ri.next()) != null)
        		{
            		Cubelet cubelet = cubeletResult.getCubelet();
            		// Without a result set, the loop still drains the iterator but records
            		// nothing.
            		if(iResults == null)
            		{
                		continue;
            		}
            		CubeletAddress addr = cubeletResult.getAddress();
                	// The returned address is used as a key into mCubeletMap to find the cells
                	// this cubelet fills.
                	ArrayList cellLocs = (ArrayList)mCubeletMap.get(addr);
                	int numCells = cellLocs.size();
                	for (int cellLocIndex = 0;cellLocIndex < numCells;++cellLocIndex)
                	{
                    	CellLocation location = (CellLocation)cellLocs.get(cellLocIndex);
                    	int measure;
                    	// The measure is chosen in priority order: the cell's own first measure
                    	// unless it is -1, then the measure slicer, then the cache's default
                    	// measure member. For example, mMeasures {-1} with mMeasureSlicer 3 reads
                    	// measure 3.
                    	if((location.mMeasures != null) && (location.mMeasures[0] != -1))
                    	{
                        	measure = location.mMeasures[0];
                    	}
                    	else if(mMeasureSlicer != -1)
                    	{
                        	measure = mMeasureSlicer;
                    	}
                    	else
                    	{
                        	measure = cache.getMeasures().getDefaultDimMember().getMemberID();
                    	}
                    	//lookup does not create new objects
                    	Object valObj = cubelet.lookupMeasure( location.mAddr, measure );

                    	//Use the MissingValue object here. The cube isn't dependent on the DataModel, which may change
                    	//the definition of missing value from time-to-time (ie., 0, null, etc.)
                    	if ((valObj instanceof MissingValue) || valObj == null)
                    	{
                    	    //This holds results for nonempty axis processing.
                    	    if(pivotRs != null)
                    	    {
                        	    // Missing and null values are recorded with the missing flag set,
                        	    // and formatting is skipped.
                        	    pivotRs.addCell(location.mCellLoc, null, true);
                    	    }
                    	    else
                    	    {
                        	    iResults.setResultValue( location.mCellLoc, null);
                    	    }
                    	    continue;
                    	}

                		// Every value that is neither a Number nor an ErrorValue starts out as a
                		// string candidate and is later either formatted or converted with
                		// toString.
                		boolean stringVal = !(valObj instanceof Number) && !(valObj instanceof ErrorValue);
                    	// without configured formats, dates use the MEDIUM date style; times and
                    	// timestamps are left to their formatters below, which fall back to MEDIUM
                    	if (stringVal && CubeDefinition.csDateFormat == null && CubeDefinition.csTimeFormat == null)
                    	{
                    	    // Because java.sql.Date extends java.util.Date, java.sql dates are
                    	    // also formatted here when neither format is configured. A new MEDIUM
                    	    // formatter is created for each such value.
                    	    if (valObj instanceof Date && !(valObj instanceof Time) && !(valObj instanceof Timestamp))
                    	    {
                    	        valObj = DateFormat.getDateInstance(DateFormat.MEDIUM, CubeMessage.getServerLocale()).format((Date)valObj);
                    	        stringVal = false;
                    	    }
                    	}
                    	// Times and timestamps, and with either format configured java.sql dates, are
                    	// formatted here. A plain java.util.Date falls through to toString.
                    	if (stringVal)
                    	{
                        	// This branch is reached for dates only when at least one format is
                        	// configured.
                        	if (valObj instanceof java.sql.Date)
                        	{
                        	    // The setup is attempted at most until it first fails, because
                        	    // useDateFormatter then stays false.
                        	    if (this.useDateFormatter && this.dateFormatter == null)
                                {
                                    this.useDateFormatter = setupDateFormatter();
                                }

                                // With a custom style the formatter stays null, so stringVal
                                // remains true and the value falls through to toString.
                                if (this.dateFormatter != null)
                                {
                                    valObj = dateFormatter.format((java.sql.Date)valObj);
                                    stringVal = false;
                                }
                        	}
                        	else if (valObj instanceof Time)
                        	{
                        	    // Same once-only setup as for dates, using the time formatter.
                        	    if (this.useTimeFormatter && this.timeFormatter == null)
                                {
                                    this.useTimeFormatter = setupTimeFormatter();
                                }

                                if (this.timeFormatter != null)
                                {
                                    valObj = this.timeFormatter.format((Time)valObj);
                                    stringVal = false;
                                }
                        	}
                        	else if (valObj instanceof Timestamp)
                        	{
                        	    // Same once-only setup as for dates, using the combined date-time
                        	    // formatter.
                        	    if (this.useTimestampFormatter && this.timestampFormatter == null)
                                {
                            	    this.useTimestampFormatter = setupTimestampFormatter();	
                                }
                        	
                                if (this.timestampFormatter != null)
                                {
                                    valObj = this.timestampFormatter.format((Timestamp)valObj);
                                    stringVal = false;
                                }
                        	}
                    	}

                    	if (stringVal)
                    	{
                    	    // For example, a Time under a custom time format ends up as
                    	    // Time.toString.
                    	    valObj = valObj.toString();
                    	}

                    	//This holds results for nonempty axis processing.
                    	if(pivotRs != null)
                    	{
                    	    // The false flag marks the cell as holding a value, as opposed to the
                    	    // missing-cell calls above.
                    	    pivotRs.addCell(location.mCellLoc, valObj, false);
                    	}
                    	else
                    	{
                    	    iResults.setResultValue(location.mCellLoc, valObj);
                    	}
                		}
            	}
            }
            catch (CubeException ce)
            {
            	throw ce;
		    }
		    catch (Exception e)
		    {
            	throw new CubeException.UnexpectedException(e);
		    }

            try
            {
            // Calculated cells are handed to IntermediateExecutionPlan rather than to this class's
            // own processCalculatedCells, and written into the same pivotRs or result set as the
            // stored cells.
            IntermediateExecutionPlan iep = new IntermediateExecutionPlan(false);
            // Calculated cells are processed after all stored cells are written, into the same
            // pivotRs or result set; with no result set they are not recorded either.
            if (iResults != null)
                iep.processCalculatedCells(ec, mCalcCells, iResults, pivotRs, false);
            }
            catch (CubeException ce)
            {
            	throw ce;
		    }
		    catch (Exception e)
		    {
            	throw new CubeException.UnexpectedException(e);
		    }

            // Post-processing writes the collected non-empty tuples into the caller's result set.
            if (iResults != null && pivotRs !=null)
            {
                // By this point the pivotRs already contains all non-empty tuples
                pivotRs.performPostProcessing(iResults);
            }
        }
		finally
		{
            // These run even when execution throws, so the cube is released on every path.
            iEC.cleanupExecutionContext();
            iEC.releaseCube();
		}

        // log the stats info
        CubeRepositoryFactory.instance().logMessage(2, mEC.getCacheStatisticsAsString());
        // Reached only when no exception escaped. The end time is marked, and full query
        // statistics are logged only when JDBC, DB and MDX statistics are all enabled.
        if ( mEC.getStatsInfo().isStatsEnabled() ) {
            this.mEC.getStatsInfo().markEndQueryExecution( System.currentTimeMillis() );
            if ( ( mEC.getStatsInfo().isJDBCStatsEnabled() ) &&
                    ( mEC.getStatsInfo().isDBStatsEnabled() ) &&
                    ( mEC.getStatsInfo().isMDXStatsEnabled() ) ) {
                CubeRepositoryFactory.instance().logMessage( 2, mEC.getQueryStatisticsAsString( mEC.getStatsInfo() ) );
            }
        }
    }

    /**
     * In result-only mode, the raw AbstractValue is stored at the cell's address with no missing
     * handling. Otherwise null or missing values are recorded as missing, and other values are
     * unwrapped with getObjectValue. Anything that is not a Number or ErrorValue is turned into a
     * string, so a StringValue ends up as its text.
     */
    public void processCalculatedCells(EvaluationContext iEC, ArrayList iCalcCells, ICubeResultSet iResults, CubeResultSet iPivotRs, boolean isResultOnly) throws CubeException
    {
        int numCells = iCalcCells.size(),i;
        Object ret;
        for (i = 0;i < numCells;++i)
        {
        	CalculatedCell cell = (CalculatedCell)iCalcCells.get(i);
        	AbstractValue tempValue = cell.evaluateCell(iEC);

			//To avoid calling methods on the value, put a temporary placeholder and call the appropriate method
        	//later.
        	if (isResultOnly)
        	{
        		// Result-only mode never works with a pivot result set.
        		assert(iPivotRs == null);
        		iResults.setResultValue(cell.getCellLocation().mAddr.mAddress,tempValue);
        	}
        	else
        	{
        		//For an null value - that is known as a missing value in a post-calculated cell - record it as a
        		//missing value.
        		if ((tempValue == null) || (tempValue.isMissingValue()))
        		{
        			// This holds results for nonempty axis processing.
        			if (iPivotRs != null)
        				iPivotRs.addCell(cell.getCellLocation().mCellLoc, null, true);
        			else
        				iResults.setResultValue(cell.getCellLocation().mCellLoc, null);
        			continue;
        		}
            	// Missing values were filtered out above, so the mMissing sentinel never reaches
            	// the toString below.
            	ret = tempValue.getObjectValue();
                if (!(ret instanceof Number) && !(ret instanceof ErrorValue))
                {
                    ret = ret.toString();
                }
            	if (iPivotRs != null)
            		iPivotRs.addCell(cell.getCellLocation().mCellLoc, ret, false);
            	else
            		 iResults.setResultValue(cell.getCellLocation().mCellLoc, ret);
            } // else (isResultOnly)
        }
    }

    /**
     * Dumps the dimension names, the measure slicer when set, and then each cubelet address with
     * its cell locations. Cubelets appear in HashMap iteration order, which is unspecified.
     */
    public void PrintTo(PrintStream iStream)
    {
    	int index;
    	DimHierarchy[] hierarchies = mCube.getCubeCache().getDimensions();
    	iStream.println("Dimensions (" + hierarchies.length + ')');
    	for (index = 0; index<hierarchies.length; ++index)
    	{
    		iStream.println(index + ") " + hierarchies[index].getName());
    	}
        if (mMeasureSlicer != -1)
        {
        	iStream.println("Measure slicer (" + mMeasureSlicer + ')');
        	iStream.println();
	    }

        Iterator cubelets = mCubeletMap.keySet().iterator();
        while (cubelets.hasNext())
        {
        	CubeletAddress address = (CubeletAddress)cubelets.next();
        	ArrayList elements = (ArrayList)mCubeletMap.get(address);
        	iStream.println(address.toString() + " contains " + elements.size() + " elements:");
        	for (int i = 0; i<elements.size(); i++)
        	{
        		CellLocation location = (CellLocation)elements.get(i);
        		iStream.println("\t" + i + ") " + location);
        	}

        }

    }
}
