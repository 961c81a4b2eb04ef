package com.zalnenex.mdx.cvbridge;

import com.zalnenex.mdx.CubeDefinition;
import com.zalnenex.mdx.CubeException;
import com.zalnenex.mdx.datamodel.StringValue;
import com.ibm.alphablox.olap.api.OCColumn;
import com.ibm.alphablox.olap.api.OCCube;
import com.ibm.alphablox.olap.api.OCCubeDimension;
import com.ibm.alphablox.olap.api.OCMeasure;
import com.ibm.icu.lang.UCharacter;
import com.ibm.icu.text.UTF16;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * Maps a source cube's measures and dimensions into a CubeDefinition. init must run first: it
 * fills the converter lists and sets cubeCanMap, and convert refuses to run while cubeCanMap is
 * false.
 */
public class CubeConverter {
	private OCCube cvCube = null;
	private boolean isDB2Version81 = false;
	String fullyQualifiedCubeViewsCubeName = null;
	
	// array of MeasureConverters, one per mappable measure of the cube
	private ArrayList measureConverters = null;	
	// array of DimensionConverters, one per mappable cube dimension
	private ArrayList dimensionConverters = null;	
	IBridgeMessageManager messageMgr = null;

	// this flag is set if this cube can be mapped
	private boolean cubeCanMap = false;

	public CubeConverter(OCCube cvCube, boolean isDB2Version81, IBridgeMessageManager messageMgr) {
		this.cvCube = cvCube;
		this.isDB2Version81 = isDB2Version81;
		// This is null if the schema or the name is null. For example, schema SALES and name Cube
		// 1 give SALES."Cube 1".
		this.fullyQualifiedCubeViewsCubeName = getSchemaQualifiedName(cvCube.getSchema(), cvCube.getName());
		this.messageMgr = messageMgr;
		this.measureConverters = new ArrayList();
		this.dimensionConverters = new ArrayList();
		cubeCanMap = false;
	}
	
	public void init() throws CubeException{
		// The flag is set optimistically. Every failing check below resets it to false before
		// throwing, so a failed init leaves the cube unmappable.
		cubeCanMap = true;

		// ---------------------------------
		// Do not support multiple fact tables
		// ---------------------------------
		Vector facts = cvCube.getCubeFacts().getFacts().getJoins();
		
		// Any join in the fact object rejects the cube. A null or empty join list passes.
		if( facts != null && facts.size() > 0 ){
			// cube has a fact tables of multiple tables
			cubeCanMap = false;
			messageMgr.logMessage("CVB_CUBE_NOT_SUPPORTED_FACT_TABLE", new Object[]{ fullyQualifiedCubeViewsCubeName }, 6, null);
			throw new CubeException.MultipleFactTablesNotSupportedException( fullyQualifiedCubeViewsCubeName );
		}
		// for each cubefact measure, create a measure converter
		for( Iterator it = cvCube.getCubeFacts().getMeasures().iterator(); it.hasNext(); ){
			Object obj = it.next();
			// Non-OCMeasure entries are skipped silently. Measures that cannot be mapped are
			// logged and skipped, and the cube is rejected only if none remain.
			if( obj instanceof OCMeasure ){
				MeasureConverter cvtr = new MeasureConverter( (OCMeasure)obj, messageMgr );
				cvtr.init();
				
				if( cvtr.cvMeasureCanBeMapped() ){
					measureConverters.add( cvtr );
				}
				else {
					// a measure that cannot be mapped is skipped with a warning
					messageMgr.logMessage("CVB_MEASURE_NOT_SUPPORTED_COMPLEX", new Object[]{ ((OCMeasure)obj).getName(), cvCube.getName()}, 5, null);
				}
			}
		}

		// ---------------------------------
		// Check that at least one measure can be mapped, otherwise throw an error
		// ---------------------------------
		if( measureConverters.size() == 0 ){
			cubeCanMap = false;
			messageMgr.logMessage("CVB_CUBE_NOT_SUPPORTED_NO_MEAS", new Object[]{ fullyQualifiedCubeViewsCubeName }, 6, null);
			throw new CubeException.NoMeasuresMappedException( fullyQualifiedCubeViewsCubeName );
		}

		// for each cube dimension, create a dimension converter
		for( Iterator it = cvCube.getCubeDimensions().iterator(); it.hasNext(); ){
			Object obj = it.next();
			if( obj instanceof OCCubeDimension ){
				DimensionConverter dmcvtr = new DimensionConverter( (OCCubeDimension)obj, cvCube, isDB2Version81, messageMgr );
				dmcvtr.init();

				// Dimensions that cannot be mapped are dropped here without a message.
				if( dmcvtr.cvDimensionCanBeMapped() )
					dimensionConverters.add( dmcvtr );
			}
		}
		// Check that at least one dimension can be mapped, otherwise throw an error
		if( dimensionConverters.size() == 0 ){
			cubeCanMap = false;
			messageMgr.logMessage("CVB_CUBE_NOT_SUPPORTED_NO_DIM", new Object[]{ fullyQualifiedCubeViewsCubeName }, 6, null);
			throw new CubeException.NoDimensionsMappedException( fullyQualifiedCubeViewsCubeName );
		}
	}
	
	public boolean cvCubeCanBeMapped() {
		return cubeCanMap;
	}
	
	/**
	 * Converts the CubeViews cube into the given CubeDefinition.
	 * 
	 * @param definition the cube definition to fill
	 * @param useBusProps use business names instead of names
	 * @param changeCubeName whether to set the cube name
	 */
	public void convert( CubeDefinition definition, boolean useBusProps, boolean changeCubeName) throws CubeException {
		if( ! cubeCanMap ){
			messageMgr.logMessage("CVB_CANNOT_CONVERT", new Object[]{ fullyQualifiedCubeViewsCubeName, "Cube" }, 6, null);
			throw new CubeException.CubeViewsBridgeCannotConvertException( fullyQualifiedCubeViewsCubeName, "Cube" );
		}
		
		// Reset measures and dimensions of the CubeDefinition object
		int numMeasures = definition.getNumMeasures();
		// Index 0 is removed each time, so the count must be captured before the loop. The checks
		// after each loop reject a definition that did not empty out.
		for( int i=0; i<numMeasures; i++ ){
			definition.removeMeasure(0);
		}
		if( definition.getNumMeasures() > 0 ){
			messageMgr.logMessage( "CVB_CANNOT_REMOVE_MEASURE", new Object[0], 6, null);
			throw new CubeException.CannotRemoveMeasureException();
		}
		int numDimensions = definition.getNumDimensions();
		for( int i=0; i<numDimensions; i++ ){
			definition.removeDimension(0);
		}
		if( definition.getNumDimensions() > 0 ){
			messageMgr.logMessage( "CVB_CANNOT_REMOVE_DIMENSION", new Object[0], 6, null);
			throw new CubeException.CannotRemoveDimensionException();
		}
		
		if( changeCubeName ){
			// Free form cube name
			if( useBusProps )
				definition.setCubeName( cvCube.getBusinessName() );
			else
				definition.setCubeName( cvCube.getName() );
		}
		
		// cvDefaultMeasure is a cvMeasure (field)
		OCMeasure cvDefaultMeasure = cvCube.getCubeFacts().getDefaultMeasure();
		
		// Measure names are made unique in conversion order. A second "Sales" becomes "Sales1" and
		// a third becomes "Sales2".
		HashSet measureNames = new HashSet();
		String factTableName = null;
		for( int i=0; i<measureConverters.size(); i++ ){
			Object obj = measureConverters.get(i);
			if( obj instanceof MeasureConverter ){
				MeasureConverter msreCnvtr = (MeasureConverter)obj;
				
				CubeDefinition.Measure cdcMsre = msreCnvtr.convert( useBusProps );
				
				// generate a unique name for the measure if there is a conflict.  Log a message
				String uniqueName = getUniqueName( cdcMsre.getMeasureName(), measureNames );
				measureNames.add( uniqueName );
				if( ! uniqueName.equals( cdcMsre.getMeasureName()) ){
					messageMgr.logMessage( "CVB_INFO_OBJ_RENAME", new Object [] { "MEASURE", cdcMsre.getMeasureName(), uniqueName }, 2, null );
					cdcMsre.setMeasureName( uniqueName );
				}
				
				try {
					// The measure is added before the fact-table check, so the definition already
					// holds it when that check throws.
					definition.addMeasure(cdcMsre);
					//in CV: a cube's measures must be from the same table as fact table we have found
					CubeDefinition.TableColumn[] tableColumns = cdcMsre.getExpression().getColumns();
					// The first measure that has columns fixes the fact table from its first
					// column's table. A later measure on another table, compared with the
					// definition's comparator, rejects the cube. Measures without columns are not
					// checked.
					if (tableColumns.length > 0) {
						if (null == factTableName)
							factTableName = tableColumns[0].getTable();
						else if (! StringValue.equalsIgnoreCase(factTableName, tableColumns[0].getTable(), definition.getComparator())){
							messageMgr.logMessage( "CDC_MEASURE_TABLE_NOT_FACT_TABLE", new Object[] { cdcMsre.getMeasureName() }, 6, null );
							throw new CubeException.MeasureTableNotFactTableException(cdcMsre.getMeasureName());
						}
					}
					
					if ( msreCnvtr.isSameMeasure(cvDefaultMeasure) ) {
						// The default measure is registered under its unique, possibly renamed,
						// name.
						definition.setDefaultMeasure(uniqueName);
					}
				}
				catch( CubeException ex ){
					// A CubeException is rethrown unchanged so the next catch does not wrap it as
					// a miscellaneous error.
					throw ex;
				}
				catch( Exception ex ){
					messageMgr.logMessage("CVB_MISC_EXCEPTION", new Object[]{ "Exception", "CubeConverter.convert()", ex.getMessage() }, 6, null );
					throw new CubeException.CubeViewsBridgeMiscException( "Exception", "CubeConverter.convert()", ex.getMessage() );
				}
			}
		}
		
		// If no measure had any column, no fact table was found and the cube is rejected.
		if( factTableName != null )
			definition.setMeasureTableName( factTableName );
		else {
			messageMgr.logMessage( "CVB_CUBE_NOT_SUPPORTED_NO_FACTTABLE", new Object[] { fullyQualifiedCubeViewsCubeName }, 6, null );
			throw new CubeException.NoMeasuresReferenceFactTableException( fullyQualifiedCubeViewsCubeName );
		}
		
		// generate a unique name for the dimension if there is a conflict.  Log a message
		HashSet dimensionNames = new HashSet();

		for( int i=0; i<dimensionConverters.size(); i++ ){
			Object obj = dimensionConverters.get(i);
			if( obj instanceof DimensionConverter ){
				DimensionConverter dimCnvtr = (DimensionConverter)obj;
				
				CubeDefinition.Dimension cdcDim = dimCnvtr.convert( useBusProps, definition.getComparator());
				
				
				// Dimension names are uniqued in their own set, so a dimension may share a name
				// with a measure.
				String uniqueName = getUniqueName( cdcDim.getDimensionName(), dimensionNames );
				dimensionNames.add( uniqueName );
				if( ! uniqueName.equals( cdcDim.getDimensionName()) ){
					messageMgr.logMessage( "CVB_INFO_OBJ_RENAME", new Object [] { "DIMENSION", cdcDim.getDimensionName(), uniqueName }, 2, null );
					cdcDim.setDimensionName( uniqueName );
				}

				try {					
					definition.addDimension( cdcDim );
				}
				catch( Exception ex ){
					messageMgr.logMessage("CVB_MISC_EXCEPTION", new Object[]{ "Exception", "CubeConverter.convert()", ex.getMessage() }, 6, null );
					throw new CubeException.CubeViewsBridgeMiscException( "Exception", "CubeConverter.convert()", ex.getMessage() );
				}
			}
		}

		messageMgr.logMessage("CVB_INFO_MISC_MAPPED", new Object[]{ cvCube.getName(), "CUBE", definition.getCubeName() }, 2, null );
		messageMgr.logMessage("CVB_INFO_MAPPED_CUBE_SUMMARY", new Object[]{ new Integer( definition.getNumMeasures() ), new Integer( definition.getNumDimensions()) }, 4, null );
	}
	
	
	/**
	 * Writes to standard output.
	 */
	public void dump(){
		System.out.println( "CubeConverter.dump(), cube:" + cvCube.getName() );
		for( int i=0; i<measureConverters.size(); i++ ){
			Object obj = measureConverters.get(i);
			if( obj instanceof MeasureConverter ){
				((MeasureConverter)obj).dump();
			}
		}
		for( int i=0; i<dimensionConverters.size(); i++ ){
			Object obj = dimensionConverters.get(i);
			if( obj instanceof DimensionConverter ){
				((DimensionConverter)obj).dump();
			}
		}
	}
	
	//  ----------------------
	//   S T A T I C    U T I L I T Y    M E T H O D S
	//  ----------------------

	/**
	 * Convert a vector of OCColumn objects to an array of Tablecolumn for CubeDefinition. 
	 * 
	 * @param columns
	 */
	public static CubeDefinition.TableColumn[] toCubeDefTableColumn( Vector columns ){
		String tableName;
		ArrayList tableColumnArray = new ArrayList();
		
		for( int i=0; i<columns.size(); i++ ){
			Object obj = columns.elementAt(i);
			if( obj instanceof OCColumn ){
				// Tables are schema-qualified and column names are delimited when needed. Entries
				// that are not OCColumn are skipped, so the array can be shorter than the vector.
				tableName = getSchemaQualifiedName(((OCColumn)obj).getTable().getSchema().getName(), ((OCColumn)obj).getTable().getName());
				String colName = delimitIfNecessary(((OCColumn)obj).getName());
				tableColumnArray.add( new CubeDefinition.TableColumn( colName, tableName ) );
			}
		}
		
		CubeDefinition.TableColumn[] tableColumns = new CubeDefinition.TableColumn[ tableColumnArray.size() ];
		tableColumnArray.toArray( tableColumns );
		return tableColumns;
	}
	
	/**
	 * Create a unique name for measures and dimensions.  For a given object name
	 *  and a set of names, what we do if we have a dup is append "1" to it.  If it's still a dup, continue
	 *  to bump that number
	 * 
	 * @param objectName
	 * @param set
	 * @return
	 */
	public static String getUniqueName( String objectName, HashSet set ){
		// The set is only read; the caller must add the returned name. The suffix is appended to
		// the original name, so with {"A","A1"} the result is "A2", not "A11".
		String name = objectName;
		int i = 0;
		
		boolean bIsInSet = set.contains(name);
		while( bIsInSet ){
			name = objectName + Integer.toString(++i);
			bIsInSet = set.contains(name);
		}
		
		return name;
	}
	
	/**
	 * Returns if the name need to be delimited
	 * 
	 * @param name
	 * @return
	 */
	private static boolean needsToBeDelimited(String name){
		// Returns false only when the first code point is uppercase and every later one is
		// uppercase, a digit, '_', '@' or '#'. Iteration is by code point, so supplementary
		// characters are tested whole.
		int i;
		int length;
		boolean ret = false;
		int chr;
		
		for (i = 0, length = name.length(); (i < length) && (! ret); i += UTF16.getCharCount(chr)) {
			chr = UTF16.charAt(name, i);
			if (i == 0)
				ret = ! UCharacter.isUpperCase( chr );
			else {
				ret = ! (UCharacter.isUpperCase( chr ) || UCharacter.isDigit( chr ) || chr == '_' || chr == '@' || chr == '#');
			}
		}
		return ret;
	}
	/**
	 * Encloses a name in quotes if the name has characters that requires the quote.
	 * Also escapes any embedded quotes.
	 * 
	 *	 @param name the provided name.
	 *	 @return the name quoted (or not) with escaped embedded quotes
	 */
	protected static String delimitIfNecessary(String name) {
		String ret = name;
		
		if(needsToBeDelimited(name)){
			int i;

			StringBuffer sb = new StringBuffer(ret);
			// After inserting a quote at i, i moves onto the original quote and the loop step then
			// skips it, so each quote is doubled exactly once. For example, My"Col becomes
			// "My""Col".
			for(i=0; i<sb.length(); i+=UTF16.getCharCount(UTF16.charAt(sb, i))){
				if(UTF16.charAt(sb, i) == '\"'){
					sb.insert(i, '\"');
					i+=UTF16.getCharCount('\"');
				}
			}
			ret = new StringBuffer().append("\"").append(sb.toString()).append("\"").toString();
		}
		
		return ret;
	}
	/**
	 * Returns null if either part is null. Schema and name are delimited separately, then joined
	 * with '.'.
	 */
	public static String getSchemaQualifiedName(String schema, String name){
		if(schema == null || name == null)
			return null;
		
		schema = delimitIfNecessary(schema);
		name = delimitIfNecessary(name);
		return new StringBuffer().append(schema).append(".").append(name).toString();
	}
}
